package dev.dorralio.hashdeque;

import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A type of {@link Deque} where a single element can appear only once.
 *
 * @param <E> The type of elements held in this set deque
 */
public interface SetDeque<E> extends Deque<E> {

    /**
     * Adds element to the front of this set deque.
     *
     * @param element The element to add
     * @throws IllegalStateException if the element is already in the set deque
     */
    @Override
    void addFirst(@NotNull E element);

    /**
     * Adds element to the back of this set deque.
     *
     * @param element The element to add
     * @throws IllegalStateException if the element is already in the set deque
     */
    @Override
    void addLast(@NotNull E element);

    /**
     * Attempts to add element to the front of this set deque.
     * When using capacity-restricted set deques,
     * this method is generally preferable to {@link #addFirst}, since the latter
     * might throw an exception when adding fails.
     *
     * @return true if the element was added, or false if the element is already in the set deque
     */
    @Override
    boolean offerFirst(@NotNull E element);

    /**
     * Attempts to add element to the back of this set deque.
     * When using capacity-restricted set deques,
     * this method is generally preferable to {@link #addLast}, since the latter
     * might throw an exception when adding fails.
     *
     * @return true if the element was added, or false if the element is already in the set deque
     */
    @Override
    boolean offerLast(@NotNull E element);

    /**
     * Removes and returns the first element in this set deque.
     *
     * @return The removed element
     * @throws NoSuchElementException if this set deque is empty
     */
    @Override
    @NotNull E removeFirst();

    /**
     * Removes and returns the last element in this set deque.
     *
     * @return The removed element
     * @throws NoSuchElementException if this set deque is empty
     */
    @Override
    @NotNull E removeLast();

    /**
     * Returns and removes the first element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E pollFirst();

    /**
     * Returns and removes the last element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E pollLast();

    /**
     * Returns the first element in this set deque.
     *
     * @return The first element
     * @throws NoSuchElementException if the set deque is empty
     */
    @Override
    @NotNull E getFirst();

    /**
     * Returns the last element in this set deque.
     *
     * @return The last element
     * @throws NoSuchElementException if this set deque is empty
     */
    @Override
    @NotNull E getLast();

    /**
     * Returns the first element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E peekFirst();

    /**
     * Returns the last element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E peekLast();

    /**
     * Pushes an element onto this set deque, which is equivalent to calling addFirst(element).
     *
     * @param element The element to push
     * @throws IllegalStateException if the element is already present in this set deque
     * @see #addFirst(Object)
     */
    @Override
    void push(@NotNull E element);

    /**
     * Pops an element from this set deque, which is equivalent to calling removeFirst().
     *
     * @return The popped element
     * @throws NoSuchElementException if the set deque is empty
     * @see #removeFirst()
     */
    @Override
    @NotNull E pop();

    /**
     * Returns an iterator over the elements in this set deque, ordered from first to last.
     */
    @Override
    @NotNull Iterator<@NotNull E> iterator();

    /**
     * Returns an iterator over the elements in this set deque, ordered from last to first.
     */
    @Override
    @NotNull Iterator<@NotNull E> descendingIterator();

    /**
     * Adds element to the back of this set deque.
     *
     * @return true if the element was added, false if the element was already in the set deque
     */
    @Override
    boolean add(@NotNull E element);

    /**
     * Removes and returns the first element in this set deque.
     *
     * @return The removed element
     * @throws NoSuchElementException if this set deque is empty
     */
    @Override
    @NotNull E remove();

    /**
     * Returns the first element in this set deque.
     *
     * @return The first element
     * @throws NoSuchElementException if this set deque is empty
     */
    @Override
    @NotNull E element();

    /**
     * Attempts to add element to the back of this set deque.
     *
     * @return true if the element was added, or false if the element is already in the set deque
     */
    @Override
    boolean offer(@NotNull E element);

    /**
     * Returns and removes the first element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E poll();

    /**
     * Returns the first element in this set deque, or null if this set deque is empty.
     */
    @Override
    @Nullable E peek();

    /**
     * Attempts to add all elements in collection to the back of this set deque.
     * @return false if any of the elements were already in the set deque, true otherwise
     */
    boolean offerAll(@NotNull Collection<? extends @NotNull E> elements);

    /**
     * Redeclared without a body; an implementing class that does not override it still inherits
     * Object's identity comparison.
     */
    @Override
    boolean equals(Object obj);

    /**
     * Must agree with equals: two set deques that are equal have to return the same hash code.
     */
    @Override
    int hashCode();
}
