/*
 * Stores each set element in one Link object that serves both as the hash map's value, keyed by
 * the element itself, and as a node of a doubly linked step-priority chain. The constructor hands
 * the superclass a supplier that pairs a new HashMap with a new chain. Link's setters let the
 * chain write its bucket and neighbour pointers directly.
 */
package dev.dorralio.hashdeque;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A step-priority set deque backed by a hash map and a doubly linked step-priority chain.
 */
public final class StepPriorityHashSetDeque<E> extends AbstractMappedStepPriorityChainSetDeque<E, StepPriorityHashSetDeque.Link<E>, Integer, MappedStepPriorityChain<E, E, StepPriorityHashSetDeque.Link<E>, Integer, ?, ?>> {
    public StepPriorityHashSetDeque() {
        // Each call of the supplier creates a new map and chain pair, so no structure is shared
        // between the chains it builds.
        super(
                () -> new MappedStepPriorityChain<>(
                        new HashMap<E, Link<E>>(),
                        new DoublyLinkedStepPriorityChain<Link<E>>()
                )
        );
    }

    /**
     * Constructs a new element.
     *
     * @param element the element.
     */
    @Override
    @NotNull
    Link<E> newLink(@NotNull final E element) {
        return new Link<>(element);
    }

    /**
     * @return an exception for duplicate addition of elements.
     */
    @Override
    @NotNull
    protected IllegalStateException createAddException() {
        // The exception is returned, not thrown, so the caller decides when to raise it.
        return new IllegalStateException("Could not add element; element already exists.");
    }

    /**
     * An element of a {@link StepPriorityHashSetDeque}.
     *
     * @param <E> the type of the stored values.
     */
    static class Link<E> implements DoublyLinkedStepPriorityChain.Link<Link<E>>, MappedChain.Link<E, E> {
        /**
         * The same field backs both mapKey() and value(), because an element is its own key.
         */
        @NotNull
        private final E value;
        /**
         * Null when the link is created; only the bucket setter below changes it.
         */
        @Nullable
        private DoublyLinkedStepPriorityChain.Bucket<Link<E>> bucket;
        /**
         * The neighbour pointers start null and are changed only through the setters, which accept
         * any link or null without checking it.
         */
        @Nullable
        private Link<E> next;
        @Nullable
        private Link<E> prev;

        private Link(
                @NotNull E value
        ) {
            this.value = value;
        }

        @Override
        public DoublyLinkedStepPriorityChain.@Nullable Bucket<Link<E>> bucket() {
            return bucket;
        }

        @Override
        public void bucket(final DoublyLinkedStepPriorityChain.@Nullable Bucket<Link<E>> bucket) {
            this.bucket = bucket;
        }

        @Override
        @Nullable
        public Link<E> prev() {
            return prev;
        }

        @Override
        @Nullable
        public Link<E> next() {
            return next;
        }

        @Override
        public void prev(@Nullable final Link<E> prev) {
            this.prev = prev;
        }

        @Override
        public void next(@Nullable final Link<E> next) {
            this.next = next;
        }

        /**
         * Returning the element as the key makes the HashMap map each element to the link that
         * holds it.
         */
        @Override
        @NotNull
        public E mapKey() {
            return this.value;
        }

        @Override
        @NotNull
        public E value() {
            return this.value;
        }
    }
}
