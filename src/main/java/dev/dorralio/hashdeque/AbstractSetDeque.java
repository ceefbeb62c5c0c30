package dev.dorralio.hashdeque;

import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A partial implementation of {@link SetDeque} that implements methods in terms of
 * a minimal set of abstract methods.
 *
 * @param <E> the type of elements maintained by this deque
 */
public abstract class AbstractSetDeque<E> extends AbstractDeque<E> implements SetDeque<E> {
    protected AbstractSetDeque() {
    }

    @Override
    @NotNull
    protected IllegalStateException createAddException() {
        return new IllegalStateException("Could not add element; element may already exist or capacity is full.");
    }

    @Override
    public boolean removeFirstOccurrence(final @Nullable Object o) {
        // Elements are unique, so the first and last occurrence are the same element.
        return this.remove(o);
    }

    @Override
    public boolean removeLastOccurrence(final @Nullable Object o) {
        // With unique elements this is the same removal as removeFirstOccurrence.
        return this.remove(o);
    }

    @Override
    public boolean offerAll(final @NotNull Collection<? extends @NotNull E> c) {
        Objects.requireNonNull(c);
        // Adding a deque to itself is rejected explicitly instead of iterating over it while
        // offering into it.
        if (c == this) {
            throw new IllegalArgumentException("Cannot add deque to itself");
        }
        boolean allAdded = true;
        for (final E e : c) {
            // Rejected elements such as duplicates are skipped without throwing. The result is
            // false if any was rejected.
            if (!this.offerLast(e)) {
                allAdded = false;
            }
        }
        return allAdded;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetDeque<?> other)) {
            return false;
        }
        // Equal sizes guarantee that otherIt never runs out inside the loop. Comparison is
        // order-sensitive.
        if (this.size() != other.size()) {
            return false;
        }
        final Iterator<E> thisIt = this.iterator();
        final Iterator<?> otherIt = other.iterator();
        while (thisIt.hasNext()) {
            if (!thisIt.next().equals(otherIt.next())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Order-dependent, which keeps it consistent with equals. For [a, b] the hash is 31 * (31
        // * 7 + a.hashCode()) + b.hashCode().
        int hash = 7;
        for (final E e : this) {
            hash = 31 * hash + e.hashCode();
        }
        return hash;
    }
}
