/*
 * Supplies every throwing, queue and stack method of Deque on top of the subclass's
 * offerFirst/offerLast, pollFirst/pollLast and peekFirst/peekLast. A false offer becomes the
 * subclass's createAddException, and a null from poll or peek becomes NoSuchElementException.
 * Single-end queue calls insert at the tail and read or remove at the head, while push and pop
 * both use the head.
 */
package dev.dorralio.hashdeque;

import java.util.AbstractCollection;
import java.util.Deque;
import java.util.NoSuchElementException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A partial implementation of {@link Deque} that implements methods in terms of
 * a minimal set of abstract methods.
 *
 * @param <E> the type of elements maintained by this deque
 */
public abstract class AbstractDeque<E> extends AbstractCollection<E> implements Deque<E> {
    protected AbstractDeque() {
    }

    /**
     * Creates the exception thrown when {@link #addFirst} or {@link #addLast} cannot add an element.
     *
     * @return the exception to throw
     */
    @NotNull
    protected abstract IllegalStateException createAddException();

    @Override
    public void addFirst(final @NotNull E e) {
        // A refused element, such as one already present in the set deques tested here, turns a
        // false offerFirst into the subclass's exception.
        if (!this.offerFirst(e)) {
            throw this.createAddException();
        }
    }

    @Override
    public void addLast(final @NotNull E e) {
        if (!this.offerLast(e)) {
            throw this.createAddException();
        }
    }

    @Override
    @NotNull
    public E removeFirst() {
        final E e = this.pollFirst();
        // Null is taken to mean the deque is empty, which holds only while null is never stored as
        // an element.
        if (e == null) {
            throw new NoSuchElementException();
        }
        return e;
    }

    @Override
    @NotNull
    public E removeLast() {
        final E e = this.pollLast();
        if (e == null) {
            throw new NoSuchElementException();
        }
        return e;
    }

    @Override
    @NotNull
    public E getFirst() {
        final E e = this.peekFirst();
        if (e == null) {
            throw new NoSuchElementException();
        }
        return e;
    }

    @Override
    @NotNull
    public E getLast() {
        final E e = this.peekLast();
        if (e == null) {
            throw new NoSuchElementException();
        }
        return e;
    }

    @Override
    public boolean add(final @NotNull E e) {
        // Unlike addLast, a refused element gives false here instead of an exception, as
        // Collection.add allows for collections without duplicates.
        return this.offerLast(e);
    }

    @Override
    public boolean offer(final @NotNull E e) {
        return this.offerLast(e);
    }

    @Override
    @NotNull
    public E remove() {
        // Goes through removeFirst, so an empty deque throws NoSuchElementException instead of
        // returning null.
        return this.removeFirst();
    }

    @Override
    @Nullable
    public E poll() {
        return this.pollFirst();
    }

    @Override
    @NotNull
    public E element() {
        return this.getFirst();
    }

    @Override
    @Nullable
    public E peek() {
        return this.peekFirst();
    }

    @Override
    public void push(final @NotNull E e) {
        // Throws createAddException when the element is refused, because it goes through addFirst
        // rather than offerFirst.
        this.addFirst(e);
    }

    @Override
    @NotNull
    public E pop() {
        return this.removeFirst();
    }
}
