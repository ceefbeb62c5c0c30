/*
 * Stores key-value pairs as links of a mapped chain obtained from a supplier. offerFirst and
 * offerLast build a link through the subclass's newLink, and the chain's result decides whether
 * the link is accepted. A shared mods counter is incremented on every successful link, unlink,
 * poll, iterator removal and clearFast, and on update's removal path. Iterators and update compare
 * mods against a saved copy and throw ConcurrentModificationException on a mismatch. Lookups,
 * peeks and size read the chain directly and leave mods alone.
 */
package dev.dorralio.hashdeque;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A skeletal implementation that provides a backbone for modern {@link MapDeque} implementations
 * based on a {@link MappedChain}.
 *
 * @param <K> the type of keys maintained by this deque
 * @param <V> the type of mapped values
 * @param <L> the type of links used in the mapped chain
 * @param <D> the type of mapped chain used
 */
abstract class AbstractMappedChainMapDeque<
        K,
        V,
        L extends MappedChain.Link<K, V> & MapDeque.MutableEntry<K, V>,
        D extends MappedChain<K, V, L, ?, ?>
        >
        extends AbstractMapDeque<K, V> {
    /**
     * Kept so that clearFast can swap in a fresh chain instead of unlinking each link.
     */
    @NotNull
    private final Supplier<@NotNull D> mappedChainSupplier;
    /**
     * Modification counter shared with subclasses and iterators; it is only compared for equality
     * with saved copies, so wraparound does not break detection.
     */
    protected int mods;
    @NotNull
    protected D mappedChain;

    protected AbstractMappedChainMapDeque(final @NotNull Supplier<@NotNull D> mappedChainSupplier) {
        this.mappedChainSupplier = mappedChainSupplier;
        this.mappedChain = mappedChainSupplier.get();
    }

    @NotNull
    abstract L newLink(final @NotNull K key, final @NotNull V value);

    @Override
    public boolean offerFirst(final @NotNull K key, final @NotNull V value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        // A false result from linkFirst means the chain refused the link; mods then stays
        // unchanged, so live iterators remain valid.
        final boolean result = this.mappedChain.linkFirst(this.newLink(key, value));
        if (result) {
            this.mods++;
        }
        return result;
    }

    @Override
    public boolean offerLast(final @NotNull K key, final @NotNull V value) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(value);
        final boolean result = this.mappedChain.linkLast(this.newLink(key, value));
        if (result) {
            this.mods++;
        }
        return result;
    }

    @Override
    public boolean containsKey(final @Nullable Object key) {
        return this.mappedChain.contains(key);
    }

    @Override
    @Nullable
    public V get(final @Nullable Object key) {
        final L link = this.mappedChain.find(key);
        // Stored values are never null, because the offers and update reject null values, so null
        // here means only that the key is absent.
        return link != null ? link.value() : null;
    }

    @Override
    @Nullable
    public V removeKey(final @Nullable Object key) {
        final L l = this.mappedChain.unlink(key);
        if (l == null) {
            return null;
        }
        this.mods++;
        return l.value();
    }

    @Override
    @Nullable
    public V update(
            final @NotNull K key,
            final @NotNull BiFunction<? super @NotNull K, ? super @NotNull V, ? extends @Nullable V> remappingFunction) {
        Objects.requireNonNull(key);
        Objects.requireNonNull(remappingFunction);
        final L link = this.mappedChain.find(key);
        if (link == null) {
            return null;
        }
        // Snapshot taken before the remapping function runs, so a structural change the function
        // makes to this deque, such as removing this key, is caught before the link is reused.
        final int expectedMods = this.mods;
        final V newValue = remappingFunction.apply(key, link.getValue());
        if (expectedMods != this.mods) {
            throw new ConcurrentModificationException();
        }
        // A null result removes the mapping. For example, remapping (k, 3) to null unlinks k
        // through removeKey, which bumps mods, and the method returns null, the same as for an
        // absent key.
        if (newValue != null) {
            link.setValue(newValue);
            return newValue;
        }
        this.removeKey(key);
        return null;
    }

    @Override
    @NotNull
    public Iterator<@NotNull Entry<K, V>> iterator() {
        return this.wrappedIterator(this.mappedChain.directIterator());
    }

    @Override
    @NotNull
    public Iterator<@NotNull Entry<K, V>> descendingIterator() {
        return this.wrappedIterator(this.mappedChain.inverseIterator());
    }

    @NotNull
    private Iterator<@NotNull Entry<K, V>> wrappedIterator(final @NotNull Iterator<@NotNull L> iter) {
        return new Iterator<>() {
            // Captured when the iterator is created; any later outside change makes next and
            // remove fail.
            private int expectedMods = mods;

            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public @NotNull Entry<K, V> next() {
                // hasNext does not check mods, so a concurrent change is reported only on the
                // following next or remove call.
                if (this.expectedMods != mods) {
                    throw new ConcurrentModificationException();
                }
                return iter.next();
            }

            @Override
            public void remove() {
                if (this.expectedMods != mods) {
                    throw new ConcurrentModificationException();
                }
                iter.remove();
                // Resynchronising after its own removal keeps this iterator usable while any other
                // live iterator sees the change.
                mods++;
                this.expectedMods = mods;
            }
        };
    }

    @Override
    public Entry<K, V> pollFirst() {
        final L l = this.mappedChain.unlinkFirst();
        if (l == null) {
            return null;
        }
        mods++;
        // The unlinked link is returned directly as the entry, since L is also a MapDeque entry
        // type.
        return l;
    }

    @Override
    public Entry<K, V> pollLast() {
        final L l = this.mappedChain.unlinkLast();
        if (l == null) {
            return null;
        }
        mods++;
        return l;
    }

    @Override
    public Entry<K, V> peekFirst() {
        return this.mappedChain.first();
    }

    @Override
    public Entry<K, V> peekLast() {
        return this.mappedChain.last();
    }

    @Override
    public int size() {
        return this.mappedChain.size();
    }

    /**
     * Drops the old chain and all its links in one step; iterators still hold the old chain, and
     * the mods increment makes them throw.
     */
    public void clearFast() {
        this.mappedChain = this.mappedChainSupplier.get();
        this.mods++;
    }
}
