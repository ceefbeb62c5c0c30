/*
 * Reduces the pair-based map deque operations to a few primitives. The throwing add variants call
 * offerFirst or offerLast and turn a false result into the exception from createAddException. add,
 * offer and push delegate to addLast, offerLast and addFirst, and the entry-based offers unpack an
 * entry into its key and value. contains and remove treat an entry as present only when get on its
 * key returns a value equal to the entry's value, and removal then goes through removeKey.
 */
package dev.dorralio.hashdeque;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A partial implementation of {@link MapDeque} that implements methods in terms of
 * a minimal set of abstract methods.
 *
 * @param <K> the type of keys maintained by this deque
 * @param <V> the type of mapped values
 */
public abstract class AbstractMapDeque<K, V> extends AbstractSetDeque<MapDeque.Entry<K, V>> implements MapDeque<K, V> {
    protected AbstractMapDeque() {
    }

    @Override
    @NotNull
    protected IllegalStateException createAddException() {
        return new IllegalStateException("Could not add element; key may already exist or capacity is full.");
    }

    @Override
    public void addFirst(final @NotNull K key, final @NotNull V value) {
        if (!this.offerFirst(key, value)) {
            throw createAddException();
        }
    }

    @Override
    public void addLast(final @NotNull K key, final @NotNull V value) {
        if (!this.offerLast(key, value)) {
            throw createAddException();
        }
    }

    @Override
    public boolean add(final @NotNull K key, final @NotNull V value) {
        // addLast throws instead of returning false, so reaching this return means the pair was
        // added.
        this.addLast(key, value);
        return true;
    }

    @Override
    public boolean offer(final @NotNull K key, final @NotNull V value) {
        return this.offerLast(key, value);
    }

    @Override
    public void push(final @NotNull K key, final @NotNull V value) {
        this.addFirst(key, value);
    }

    @Override
    public boolean offerFirst(final @NotNull MapDeque.Entry<K, V> kvEntry) {
        Objects.requireNonNull(kvEntry);
        return this.offerFirst(kvEntry.getKey(), kvEntry.getValue());
    }

    @Override
    public boolean offerLast(final @NotNull MapDeque.Entry<K, V> kvEntry) {
        Objects.requireNonNull(kvEntry);
        return this.offerLast(kvEntry.getKey(), kvEntry.getValue());
    }

    @Override
    public boolean contains(final @Nullable Object o) {
        if (!(o instanceof MapDeque.Entry<?, ?> entry)) {
            return false;
        }
        // Both key and value are checked, so an entry whose key maps to a different value counts
        // as absent.
        final V value = this.get(entry.getKey());
        return Objects.equals(value, entry.getValue());
    }

    @Override
    public boolean remove(final @Nullable Object o) {
        if (!(o instanceof MapDeque.Entry<?, ?> entry)) {
            return false;
        }
        final V value = this.get(entry.getKey());
        // The value check runs before anything is removed, so a key mapped to another value stays
        // in place and false is returned.
        if (!Objects.equals(value, entry.getValue())) {
            return false;
        }
        this.removeKey(entry.getKey());
        return true;
    }
}
