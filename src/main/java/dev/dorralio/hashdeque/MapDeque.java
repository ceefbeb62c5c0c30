package dev.dorralio.hashdeque;

import java.util.Objects;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MapDeque<K, V> extends SetDeque<MapDeque.Entry<K, V>> {

    void addFirst(@NotNull K key, @NotNull V value);

    void addLast(@NotNull K key, @NotNull V value);

    boolean offerFirst(@NotNull K key, @NotNull V value);

    boolean offerLast(@NotNull K key, @NotNull V value);

    boolean add(@NotNull K key, @NotNull V value);

    boolean offer(@NotNull K key, @NotNull V value);

    void push(@NotNull K key, @NotNull V value);

    boolean containsKey(@Nullable Object key);

    @Nullable V get(@Nullable Object key);

    @Nullable V removeKey(@Nullable Object key);

    /**
     * If key is in map, updates the associated value to update(key, oldValue) and then returns it,
     * otherwise returns null without modifying the map.
     * @param key The key for which to update the associated value
     * @param update The function to compute the new value with the old value
     * @return The new value, or null if the key was not in the map
     */
    @Nullable V update(@NotNull K key, @NotNull BiFunction<? super @NotNull K, ? super @NotNull V, ? extends @Nullable V> update);

    /**
     * Represents a {@link Map} entry in a map deque.
     * @param <K> The key type
     * @param <V> The value type
     */
    interface Entry<K, V> {
    	
    	/**
         * Creates a non-mutable copy of a map deque entry.
         * @param toCopy The map deque entry to copy
         * @param <K> The key type
         * @param <V> The value type
         * @return The copy of the key-value pair
         */
        @NotNull
        static <K, V> Entry<K, V> copyOf(@NotNull Entry<K, V> toCopy) {
            // AbstractEntry is abstract, hence the empty anonymous subclass. The copy holds the
            // same key and value objects and has no setter, so later setValue calls on the
            // original don't reach it.
            return new AbstractEntry<K, V>(toCopy.getKey(), toCopy.getValue()) {};
        }

        /**
         * Returns the key of the key-value pair.
         * @return The key
         */
        @NotNull K getKey();

        /**
         * Returns the value of the key-value pair.
         * @return The value
         */
        @NotNull V getValue();

        /**
         * AbstractEntry compares key and value against any Entry implementation, so a copy equals
         * its mutable original until the value changes.
         */
        @Override
        boolean equals(Object obj);

        @Override
        int hashCode();
    }

    /**
     * Represents a mutable {@link Map} entry in a map deque.
     * @param <K> The key type
     * @param <V> The value type
     */
    interface MutableEntry<K, V> extends Entry<K, V> {
        void setValue(@NotNull V value);
    }

    /**
     * A simple implementation of {@link Entry}.
     * @param <K> The key type
     * @param <V> The value type
     */
    abstract class AbstractEntry<K, V> implements Entry<K, V> {

        protected final @NotNull K key;
        protected @NotNull V value;

        protected AbstractEntry(@NotNull K key, @NotNull V value) {
            this.key = Objects.requireNonNull(key);
            this.value = Objects.requireNonNull(value);
        }

        @Override
        public @NotNull K getKey() {
            return key;
        }

        @Override
        public @NotNull V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Example: a key hashing to 5 and a value hashing to 3 give 6. A mutable entry's hash
            // changes whenever setValue changes its value.
            return getKey().hashCode() ^ getValue().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == this) return true;
            // Only MapDeque entries can be equal; a java.util.Map.Entry with the same key and
            // value is not.
            if (!(obj instanceof Entry<?, ?> other)) return false;
            return getKey().equals(other.getKey()) && getValue().equals(other.getValue());
        }

        @Override
        public String toString() {
            return getKey() + "=" + getValue();
        }
    }

    /**
     * A simple implementation of {@link MutableEntry}.
     * @param <K> The key type
     * @param <V> The value type
     */
    abstract class AbstractMutableEntry<K, V> extends AbstractEntry<K, V> implements MutableEntry<K, V> {

        protected AbstractMutableEntry(@NotNull final K key, @NotNull final V value) {
            super(key, value);
        }

        @Override
        public void setValue(@NotNull final V value) {
            // Null values are rejected; the key can never change.
            this.value = Objects.requireNonNull(value);
        }
    }
}
