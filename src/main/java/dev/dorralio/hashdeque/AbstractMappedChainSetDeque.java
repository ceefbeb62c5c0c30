/*
 * Builds a set deque on a mapped chain whose links store each element as both key and value.
 * Lookups use the chain's key search, and elements are read back through value(). Every successful
 * structural change, clear included, increments mods, which the wrapped iterators check before
 * next and remove. Peeks and polls return null on an empty chain instead of throwing.
 */
package dev.dorralio.hashdeque;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A skeletal implementation that provides a backbone for modern {@link SetDeque} implementations
 * based on a {@link MappedChain}.
 *
 * @param <E> the type of elements maintained by this deque
 * @param <L> the type of links used in the mapped chain
 * @param <D> the type of mapped chain used
 */
abstract class AbstractMappedChainSetDeque<
        E,
        L extends MappedChain.Link<E, E>,
        D extends MappedChain<E, E, L, ?, ?>
        >
        extends AbstractSetDeque<E> {
    /**
     * Used by clear to swap in an empty chain rather than unlinking the links one at a time.
     */
    @NotNull
    private final Supplier<@NotNull D> mappedChainSupplier;
    /**
     * Only compared for equality with snapshots, so overflow past Integer.MAX_VALUE does not
     * affect detection.
     */
    protected int mods;
    @NotNull
    protected D mappedChain;

    protected AbstractMappedChainSetDeque(final @NotNull Supplier<@NotNull D> mappedChainSupplier) {
        this.mappedChainSupplier = mappedChainSupplier;
        this.mappedChain = mappedChainSupplier.get();
    }

    @NotNull
    abstract L newLink(final @NotNull E key);

    @Override
    public @NotNull Iterator<@NotNull E> iterator() {
        return this.wrappedIterator(this.mappedChain.directIterator());
    }

    @Override
    public @NotNull Iterator<@NotNull E> descendingIterator() {
        return this.wrappedIterator(this.mappedChain.inverseIterator());
    }

    @NotNull
    private Iterator<@NotNull E> wrappedIterator(final @NotNull Iterator<@NotNull L> iter) {
        return new Iterator<>() {
            private int expectedMods = mods;

            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public @NotNull E next() {
                if (this.expectedMods != mods) {
                    throw new ConcurrentModificationException();
                }
                // Yields the link's value, which is the element itself, so callers never see
                // links.
                return iter.next().value();
            }

            @Override
            public void remove() {
                if (this.expectedMods != mods) {
                    throw new ConcurrentModificationException();
                }
                iter.remove();
                // Incrementing and then re-snapshotting keeps this iterator valid after its own
                // removal while invalidating any other live iterator.
                mods++;
                this.expectedMods = mods;
            }
        };
    }

    @Override
    public boolean offerFirst(final @NotNull E element) {
        Objects.requireNonNull(element);
        // If the chain refuses the link, false is returned and mods is unchanged.
        final boolean result = this.mappedChain.linkFirst(this.newLink(element));
        if (result) {
            this.mods++;
        }
        return result;
    }

    @Override
    public boolean offerLast(final @NotNull E element) {
        Objects.requireNonNull(element);
        final boolean result = this.mappedChain.linkLast(this.newLink(element));
        if (result) {
            this.mods++;
        }
        return result;
    }

    @Override
    @Nullable
    public E pollFirst() {
        final L link = this.mappedChain.unlinkFirst();
        if (link == null) {
            return null;
        }
        // Only a real removal counts as a modification; polling an empty deque returns null
        // without touching mods.
        this.mods++;
        return link.value();
    }

    @Override
    @Nullable
    public E pollLast() {
        final L link = this.mappedChain.unlinkLast();
        if (link == null) {
            return null;
        }
        this.mods++;
        return link.value();
    }

    @Override
    @Nullable
    public E peekFirst() {
        final L link = this.mappedChain.first();
        // An empty chain gives null rather than NoSuchElementException, in line with the Deque
        // peek methods.
        return link != null ? link.value() : null;
    }

    @Override
    @Nullable
    public E peekLast() {
        final L link = this.mappedChain.last();
        return link != null ? link.value() : null;
    }

    @Override
    public int size() {
        return this.mappedChain.size();
    }

    @Override
    public boolean contains(final @Nullable Object element) {
        return this.mappedChain.contains(element);
    }

    @Override
    public boolean remove(final @Nullable Object element) {
        // Removes by key lookup in the chain; both occurrence-removal methods in AbstractSetDeque
        // route here.
        final L l = this.mappedChain.unlink(element);
        if (l == null) {
            return false;
        }
        this.mods++;
        return true;
    }

    @Override
    public void clear() {
        // Old iterators stay bound to the discarded chain; the mods increment makes them throw on
        // their next call.
        this.mappedChain = this.mappedChainSupplier.get();
        this.mods++;
    }
}
