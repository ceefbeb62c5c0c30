/*
 * Map deque backed by a HashMap from key to link plus a doubly linked chain of the same links, so
 * each entry is both the map value and the chain node. Keys must be unique, and newLink builds the
 * entry node for each key-value pair.
 */
package dev.dorralio.hashdeque;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HashMapDeque<K, V> extends AbstractMappedChainMapDeque<K, V, HashMapDeque.Link<K, V>, MappedChain<K, V, HashMapDeque.Link<K, V>, ?, ?>> {

    public HashMapDeque() {
        // The supplier builds an empty map and chain pair; the map is keyed by each entry's key.
        super(() -> new MappedChain<>(new HashMap<K, Link<K, V>>(), new DoublyLinkedChain<Link<K, V>>()));
    }

    public HashMapDeque(@NotNull Collection<? extends MapDeque.@NotNull Entry<K, V>> c) {
        this();
        addAll(c);
    }

    public HashMapDeque(@NotNull Map<? extends @NotNull K, ? extends @NotNull V> map) {
        this();
        // Entries are added one by one through add, so they end up in the source map's iteration
        // order.
        map.forEach(this::add);
    }

    @Override
    @NotNull Link<K, V> newLink(@NotNull K key, @NotNull V value) {
        return new Link<>(key, value);
    }

    @Override
    protected @NotNull IllegalStateException createAddException() {
        return new IllegalStateException("Could not add element; key already exists.");
    }

    /**
     * The entry doubles as a chain node; mapKey is the key and value() reads the current value,
     * which setValue can replace without relinking.
     */
    static class Link<K, V> extends MapDeque.AbstractMutableEntry<K, V> implements DoublyLinkedChain.Link<Link<K, V>>, MappedChain.Link<K, V> {

        private @Nullable Link<K, V> prev;
        private @Nullable Link<K, V> next;

        private Link(@NotNull K key, @NotNull V value) {
            super(key, value);
        }

        @Override
        public @Nullable Link<K, V> prev() {
            return prev;
        }

        @Override
        public @Nullable Link<K, V> next() {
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
        public @NotNull K mapKey() {
            return key;
        }

        @Override
        public @NotNull V value() {
            return value;
        }
    }
}
