package dev.dorralio.hashdeque;

import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A skeletal implementation that provides a backbone for modern {@link StepPrioritySetDeque} implementations
 * based on a {@link MappedStepPriorityChain}.
 *
 * @param <E> the type of elements maintained by the mapped chain
 * @param <L> the type of links used in the mapped chain
 * @param <P> the type of priority used in the mapped chain
 * @param <D> the type of mapped chain used
 */
abstract class AbstractMappedStepPriorityChainSetDeque<
        E,
        L extends MappedChain.Link<E, E>,
        P extends Comparable<P>,
        D extends MappedStepPriorityChain<E, E, L, P, ?, ?>
        >
        extends AbstractMappedChainSetDeque<E, L, D>
        implements StepPrioritySetDeque<E, P> {

    protected AbstractMappedStepPriorityChainSetDeque(@NotNull Supplier<@NotNull D> mappedChainSupplier) {
        super(mappedChainSupplier);
    }

    @Override
    public @Nullable P getPriority(final @NotNull E element) {
        Objects.requireNonNull(element);
        // Read-only lookup, so mods is left unchanged.
        return this.mappedChain.keyPriority(element);
    }

    @Override
    public @Nullable P incrementPriority(final @NotNull E element) {
        Objects.requireNonNull(element);
        // Null means the element was not found. Otherwise mods is bumped so that open iterators
        // fail after the priority change.
        final L link = this.mappedChain.incrementKeyPriority(element);
        if (link == null) {
            return null;
        }
        this.mods++;
        return this.mappedChain.priority(link);
    }

    @Override
    public @Nullable P decrementPriority(final @NotNull E element) {
        Objects.requireNonNull(element);
        // Same contract as incrementPriority, in the other direction.
        final L link = this.mappedChain.decrementKeyPriority(element);
        if (link == null) {
            return null;
        }
        this.mods++;
        return this.mappedChain.priority(link);
    }

}
