/*
 * Adds priority operations to the chain-backed map deque by delegating to the step priority chain.
 * getPriority reads a key's priority. incrementPriority and decrementPriority move a key one step
 * and return the link's new priority, or null when the key is absent. The two update methods share
 * updateChangingPriority, which finds the link, runs the remapping function under a mods check,
 * applies the priority step and stores the new value. Every successful priority change increments
 * mods.
 */
package dev.dorralio.hashdeque;

import java.util.ConcurrentModificationException;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A skeletal implementation that provides a backbone for modern {@link StepPriorityMapDeque} implementations
 * based on a {@link MappedStepPriorityChain}.
 *
 * @param <K> the type of keys maintained by the mapped chain
 * @param <V> the type of mapped values
 * @param <L> the type of links used in the mapped chain
 * @param <P> the type of priority used in the mapped chain
 * @param <D> the type of mapped chain used
 */
abstract class AbstractMappedStepPriorityChainMapDeque<
        K,
        V,
        L extends MappedChain.Link<K, V> & MapDeque.MutableEntry<K, V>,
        P extends Comparable<P>,
        D extends MappedStepPriorityChain<K, V, L, P, ?, ?>
        >
        extends AbstractMappedChainMapDeque<K, V, L, D>
        implements StepPriorityMapDeque<K, V, P> {
    protected AbstractMappedStepPriorityChainMapDeque(@NotNull Supplier<@NotNull D> mappedChainSupplier) {
        super(mappedChainSupplier);
    }

    @Override
    public @Nullable P getPriority(final @NotNull K key) {
        Objects.requireNonNull(key);
        // Read-only lookup, so mods stays unchanged.
        return this.mappedChain.keyPriority(key);
    }

    @Override
    public @Nullable P incrementPriority(final @NotNull K key) {
        Objects.requireNonNull(key);
        // A null link means the key is absent and nothing changed; otherwise the chain was
        // altered, and mods is bumped so that live iterators fail.
        final L link = this.mappedChain.incrementKeyPriority(key);
        if (link == null) {
            return null;
        }
        this.mods++;
        return this.mappedChain.priority(link);
    }

    @Override
    public @Nullable P decrementPriority(final @NotNull K key) {
        Objects.requireNonNull(key);
        final L link = this.mappedChain.decrementKeyPriority(key);
        if (link == null) {
            return null;
        }
        this.mods++;
        return this.mappedChain.priority(link);
    }

    @Override
    public @Nullable P updateIncrementingPriority(
            final @NotNull K key,
            final @NotNull BiFunction<
                    ? super @NotNull K,
                    ? super @NotNull V,
                    ? extends @NotNull V> remappingFunction) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(remappingFunction);
        // Passes the chain's single-link increment step as the updater, so incrementing and
        // decrementing share one update path.
        return this.updateChangingPriority(key, remappingFunction, this.mappedChain::incrementPriority);
    }

    @Override
    public @Nullable P updateDecrementingPriority(
            final @NotNull K key,
            final @NotNull BiFunction<
                    ? super @NotNull K,
                    ? super @NotNull V,
                    ? extends @NotNull V> remappingFunction) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(remappingFunction);
        return this.updateChangingPriority(key, remappingFunction, this.mappedChain::decrementPriority);
    }

    @Nullable
    private P updateChangingPriority(
            final @NotNull K key,
            final @NotNull BiFunction<
                    ? super @NotNull K,
                    ? super @NotNull V,
                    ? extends @NotNull V> remappingFunction,
            final @NotNull Consumer<@NotNull L> priorityUpdater) {
        // Assertions only: the public callers have already null-checked these values with
        // requireNonNull.
        assert key != null;
        assert remappingFunction != null;
        assert priorityUpdater != null;
        final L link = this.mappedChain.find(key);
        if (link == null) {
            return null;
        }
        final int expectedMods = this.mods;
        // Unlike update in the parent, a null result throws NullPointerException instead of
        // removing the key, and nothing has been changed at that point.
        final V newValue = Objects.requireNonNull(remappingFunction.apply(key, link.getValue()));
        // Checked before the priority step, so a remapping function that altered this deque aborts
        // the update before the link is touched.
        if (expectedMods != this.mods) {
            throw new ConcurrentModificationException();
        }
        // The priority is stepped before the value is stored, and one mods increment covers both
        // changes; the returned priority is read from the link afterwards.
        priorityUpdater.accept(link);
        link.setValue(newValue);
        this.mods++;
        return this.mappedChain.priority(link);
    }
}
