package dev.dorralio.hashdeque;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A step-priority map deque backed by a hash map and a doubly linked step-priority chain.
 */
public final class StepPriorityHashMapDeque<K, V> extends AbstractMappedStepPriorityChainMapDeque<K, V, StepPriorityHashMapDeque.Link<K, V>, Integer, MappedStepPriorityChain<K, V, StepPriorityHashMapDeque.Link<K, V>, Integer, ?, ?>> {
    /**
     * The supplier builds a fresh hash map and chain on each call, so key lookup relies on the
     * keys' equals and hashCode. Priorities are Integer steps.
     */
    public StepPriorityHashMapDeque() {
        super(
                () -> new MappedStepPriorityChain<>(
                        new HashMap<K, Link<K, V>>(),
                        new DoublyLinkedStepPriorityChain<Link<K, V>>()
                )
        );
    }

    /**
     * Constructs a new element.
     *
     * @param key   the element key.
     * @param value the element value.
     */
    @Override
    @NotNull
    Link<K, V> newLink(@NotNull final K key, @NotNull final V value) {
        return new Link<>(key, value);
    }

    /**
     * @return an exception for duplicate addition of elements.
     */
    @Override
    @NotNull
    protected IllegalStateException createAddException() {
        // Only builds the exception; the caller decides when to throw it.
        return new IllegalStateException("Could not add element; key already exists.");
    }

    /**
     * An entry of a {@link StepPriorityHashMapDeque}.
     *
     * @param <K> the type of the keys.
     * @param <V> the type of the stored values.
     */
    static class Link<K, V> extends MapDeque.AbstractMutableEntry<K, V> implements DoublyLinkedStepPriorityChain.Link<Link<K, V>>, MappedChain.Link<K, V> {
        /**
         * The bucket, prev and next fields change only through the chain's setters below; the link
         * never alters them on its own.
         */
        @Nullable
        private DoublyLinkedStepPriorityChain.Bucket<Link<K, V>> bucket;
        @Nullable
        private Link<K, V> prev;
        @Nullable
        private Link<K, V> next;

        /**
         * Private, so only code in the enclosing class, such as newLink, can create links.
         */
        private Link(
                @NotNull K key,
                @NotNull V value
        ) {
            super(key, value);
        }

        @Override
        public DoublyLinkedStepPriorityChain.@Nullable Bucket<Link<K, V>> bucket() {
            return bucket;
        }

        @Override
        public void bucket(final DoublyLinkedStepPriorityChain.@Nullable Bucket<Link<K, V>> bucket) {
            this.bucket = bucket;
        }

        @Override
        @Nullable
        public Link<K, V> prev() {
            return prev;
        }

        @Override
        @Nullable
        public Link<K, V> next() {
            return next;
        }

        @Override
        public void prev(@Nullable final Link<K, V> prev) {
            this.prev = prev;
        }

        @Override
        public void next(@Nullable final Link<K, V> next) {
            this.next = next;
        }

        @Override
        @NotNull
        public K mapKey() {
            // The entry key doubles as the hash map key.
            return this.key;
        }

        @Override
        @NotNull
        public V value() {
            return this.value;
        }
    }
}
