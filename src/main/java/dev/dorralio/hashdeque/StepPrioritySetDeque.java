package dev.dorralio.hashdeque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A mutable set deque whose elements have step priorities.
 *
 * @param <E> the type of the stored values.
 * @param <P> the type of the priorities.
 */
public interface StepPrioritySetDeque<E, P extends Comparable<P>> extends SetDeque<E> {
    /**
     * Finds the element in the deque and returns its priority.
     * Returns {@code null} if no such element is found.
     *
     * @param element the element.
     * @return a priority if found; otherwise {@code null}.
     */
    @Nullable
    P getPriority(@NotNull E element);

    /**
     * Increments the priority of the element in the deque equal to {@code element}.
     * Returns {@code null} if no such element is found.
     *
     * @param element the element.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P incrementPriority(@NotNull E element);

    /**
     * Decrements the priority of the element in the deque equal to {@code element}.
     * Returns {@code null} if no such element is found.
     *
     * @param element the element.
     * @return a priority if found, otherwise {@code null}.
     */
    @Nullable
    P decrementPriority(@NotNull E element);
}
