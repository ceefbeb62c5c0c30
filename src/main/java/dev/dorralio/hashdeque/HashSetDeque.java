/*
 * Set deque built from a HashMap and a doubly linked chain, where each element sits in a node that
 * serves as its own key and value. Uniqueness comes from the map, so adding an element already
 * present is refused.
 */
package dev.dorralio.hashdeque;

import java.util.Collection;
import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HashSetDeque<E> extends AbstractMappedChainSetDeque<E, HashSetDeque.Link<E>, MappedChain<E, E, HashSetDeque.Link<E>, ?, ?>> {

    public HashSetDeque() {
        // Map and chain start empty; the element itself is the map key.
        super(() -> new MappedChain<>(new HashMap<E, Link<E>>(), new DoublyLinkedChain<Link<E>>()));
    }

    public HashSetDeque(@NotNull Collection<? extends @NotNull E> c) {
        this();
        addAll(c);
    }

    @Override
    @NotNull Link<E> newLink(@NotNull E element) {
        return new Link<>(element);
    }

    @Override
    protected @NotNull IllegalStateException createAddException() {
        return new IllegalStateException("Could not add element; element already exists.");
    }

    /**
     * Node holding the element once, returned as both mapKey and value.
     */
    static class Link<E> implements DoublyLinkedChain.Link<Link<E>>, MappedChain.Link<E, E> {

        private final @NotNull E value;
        private @Nullable Link<E> next;
        private @Nullable Link<E> prev;

        private Link(@NotNull E value) {
            // A null element fails here with NullPointerException before it can reach the map.
            this.value = Objects.requireNonNull(value);
        }

        @Override
        public @Nullable Link<E> prev() {
            return prev;
        }

        @Override
        public @Nullable Link<E> next() {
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

        @Override
        public @NotNull E mapKey() {
            return value;
        }

        @Override
        public @NotNull E value() {
            return value;
        }
    }
}
