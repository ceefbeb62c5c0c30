/*
 * Adds priority stepping to the mapped chain, with keyed variants that look the link up in the map
 * first. A key not in the map gives null and leaves priorities unchanged; otherwise the call
 * passes straight to the step-priority chain, including any exception it throws, such as the
 * doubly linked chain refusing to go below 0.
 */
package dev.dorralio.hashdeque;

import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MappedStepPriorityChain<
    K,
    V,
    L extends MappedChain.Link<K, V>,
    P extends Comparable<P>,
    M extends Map<K, L>,
    C extends StepPriorityChain<L, P>
> extends MappedChain<K, V, L, M, C> {

    protected MappedStepPriorityChain(@NotNull M map, @NotNull C chain) {
        super(map, chain);
    }

    @NotNull P priority(@NotNull L link) {
        return chain.priority(link);
    }

    void incrementPriority(@NotNull L link) {
        chain.incrementPriority(link);
    }

    void decrementPriority(@NotNull L link) {
        chain.decrementPriority(link);
    }

    @Nullable P keyPriority(@NotNull K key) {
        L link = map.get(key);
        if (link == null) return null;
        return chain.priority(link);
    }

    @Nullable L incrementKeyPriority(@NotNull K key) {
        return changePriorityWith(key, chain::incrementPriority);
    }

    @Nullable L decrementKeyPriority(@NotNull K key) {
        return changePriorityWith(key, chain::decrementPriority);
    }

    /**
     * Returns the moved link itself, so callers can read its new priority or value.
     */
    private @Nullable L changePriorityWith(@NotNull K key, @NotNull Consumer<@NotNull L> priorityUpdater) {
        L link = map.get(key);
        if (link == null) return null;
        priorityUpdater.accept(link);
        return link;
    }
}
