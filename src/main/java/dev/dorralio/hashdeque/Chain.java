package dev.dorralio.hashdeque;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A doubly linked list with two anchor links {@code head} and {@code tail}.
 * <p>
 * Every link in the chain has a non-{@code null} successor and predecessor,
 * except for {@code head} and {@code tail}, which have a {@code null} successor and predecessor respectively.
 * <p>
 * A link in the chain is represented by an object of class {@code L}.
 *
 * @param <L> the type of link used to make chains
 */
interface Chain<L> {
    /**
     * Links the given link as new first link to the chain (i.e. before {@code head}).
     * @param link the link to be added; must be detached
     */
    void linkFirst(final @NotNull L link);

    /**
     * Links the given link as new last link to the chain (i.e. after {@code tail}).
     * @param link the link to be added; must be detached
     */
    void linkLast(final @NotNull L link);

    /**
     * Unlinks the first link from the chain, i.e. the link that was {@code head}.
     * @return the unlinked link; {@code null} if the chain is empty
     */
    @Nullable L unlinkFirst();

    /**
     * Unlinks the last link from the chain, i.e. the link that was {@code tail}.
     * @return the unlinked link; {@code null} if the chain is empty
     */
    @Nullable L unlinkLast();

    /**
     * Returns the first link in the chain.
     * @return {@code head} of the chain; {@code null} if the chain is empty
     */
    @Nullable L first();

    /**
     * Returns the last link in the chain.
     * @return {@code tail} of the chain; {@code null} if the chain is empty
     */
    @Nullable L last();

    /**
     * Unlinks the given link from the chain.
     * @param link the link to be unlinked; must be attached
     */
    void unlink(final @NotNull L link);

    /**
     * Returns a direct iterator that may remove links as defined in {@link LinkIterator}.
     * The direct iterator iterates from {@code head} to {@code tail}.
     * @return a new instance of a {@link LinkIterator} iterating from {@code head} to {@code tail}
     */
    @NotNull LinkIterator<L> directIterator();

    /**
     * Returns a inverse iterator that may remove links as defined in {@link LinkIterator}.
     * The inverse iterator iterates from {@code tail} to {@code head}.
     * @return a new instance of a {@link LinkIterator} iterating from {@code tail} to {@code head}
     */
    @NotNull LinkIterator<L> inverseIterator();

    /**
     * An iterator over a {@link Chain} that may remove links.
     * <p>
     * The iterator allows for the following changes to be made during iteration without affecting the iteration:
     * <ul>
     *     <li>Removal of the link being iterated over.</li>
     * </ul>
     * The order of the chain is undefined after adding a link by modifying the chain itself
     * in another way during iteration.
     * <pre>
     * {@code
     * if (iterator.lastReturned() != null) {
     *     iterator.remove();
     * }
     * }
     * </pre>
     *
     * @param <L> the type of link iterated over
     */
    interface LinkIterator<L> extends Iterator<@NotNull L> {
        /**
         * Returns the last link returned in this iteration.
         * No iteration has taken place if this is {@code null}.
         *
         * @return the last link returned; {@code null} if no link was returned
         */
        @Nullable L lastReturned();

        /**
         * Removes from the underlying chain the last link returned by {@link #next()}.
         *
         * @throws IllegalStateException
         *         if {@link #next()} has not been called, or {@code remove()} has already been
         *         called after the last call to {@code next()}
         */
        void remove();
    }
}
