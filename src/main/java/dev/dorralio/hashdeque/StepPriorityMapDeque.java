package dev.dorralio.hashdeque;

import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A mutable map deque whose entries have step priorities.
 *
 * @param <K> the type of the keys.
 * @param <V> the type of the stored values.
 * @param <P> the type of the priorities.
 */
public interface StepPriorityMapDeque<K, V, P extends Comparable<P>> extends MapDeque<K, V> {
    /**
     * Finds the entry whose key is equal to {@code key} and returns its priority.
     * Returns {@code null} if no such entry is found.
     *
     * @param key the key.
     * @return a priority if found; otherwise {@code null}.
     */
    @Nullable
    P getPriority(@NotNull K key);

    /**
     * Increments the priority of the entry whose key is equal to {@code key}.
     * Returns {@code null} if no such entry is found.
     *
     * @param key the key.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P incrementPriority(@NotNull K key);

    /**
     * Decrements the priority of the entry whose key is equal to {@code key}.
     * Returns {@code null} if no such entry is found.
     *
     * @param key the key.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P decrementPriority(@NotNull K key);

    /**
     * Updates the value of the entry whose key is equal to {@code key} and increments its priority.
     * Returns {@code null} if no such entry is found.
     *
     * @param key     the key.
     * @param updater a function to compute the entry's new value.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P updateIncrementingPriority(@NotNull K key, @NotNull BiFunction<? super @NotNull K, ? super @NotNull V, ? extends @NotNull V> updater);

    /**
     * Updates the value of the entry whose key is equal to {@code key} and decrements its priority.
     * Returns {@code null} if no such entry is found.
     *
     * @param key     the key.
     * @param updater a function to compute the entry's new value.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P updateDecrementingPriority(@NotNull K key, @NotNull BiFunction<? super @NotNull K, ? super @NotNull V, ? extends @NotNull V> updater);
}
