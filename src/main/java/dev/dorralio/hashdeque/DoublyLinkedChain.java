package dev.dorralio.hashdeque;

import java.util.NoSuchElementException;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A fast implementation of {@link Chain}.
 * <p>
 * The methods {@link #isEmpty()}, {@link #linkAfter(Link, Link)}, {@link #linkBefore(Link, Link)},
 * and {@link #unlink(Link)} have O(1) time complexity.
 * <p>
 * {@link DoublyLinkedChain} is not a concurrent data structure and iterators
 * are not fail-fast.
 *
 * @param <L> the type of link used in the chain
 */
final class DoublyLinkedChain<L extends DoublyLinkedChain.Link<L>> implements Chain<L> {
    @Nullable
    private L head;
    @Nullable
    private L tail;

    DoublyLinkedChain() {
    }

    /**
     * A one-link chain has the same link as both head and tail.
     */
    DoublyLinkedChain(final @NotNull L link) {
        assert link.prev() == null && link.next() == null : "link must be unlinked";
        this.head = link;
        this.tail = link;
    }

    @Override
    public void linkFirst(final @NotNull L link) {
        assert link.prev() == null && link.next() == null : "link must be unlinked";
        // On an empty chain the new link also becomes tail. Otherwise the old head gets it as its
        // predecessor.
        link.next(this.head);
        if (this.head != null) {
            this.head.prev(link);
        }
        else {
            this.tail = link;
        }
        this.head = link;
    }

    @Override
    public void linkLast(final @NotNull L link) {
        assert link.prev() == null && link.next() == null : "link must be unlinked";
        // Mirror of linkFirst. On an empty chain the new link also becomes head.
        link.prev(this.tail);
        if (this.tail != null) {
            this.tail.next(link);
        }
        else {
            this.head = link;
        }
        this.tail = link;
    }

    @Override
    @Nullable
    public L unlinkFirst() {
        if (this.head == null) {
            return null;
        }
        final L link = this.head;
        // If head becomes null, the chain held one link, so tail must be cleared too.
        this.head = link.next();
        if (this.head != null) {
            this.head.prev(null);
        }
        else {
            this.tail = null;
        }
        // Clearing the pointer leaves the link detached, so the link assertions accept it when it
        // is linked again.
        link.next(null);
        return link;
    }

    @Override
    @Nullable
    public L unlinkLast() {
        if (this.tail == null) {
            return null;
        }
        final L link = this.tail;
        this.tail = link.prev();
        if (this.tail != null) {
            this.tail.next(null);
        }
        else {
            this.head = null;
        }
        // Mirror of unlinkFirst, clearing prev so the link can be linked again.
        link.prev(null);
        return link;
    }

    @Override
    @Nullable
    public L first() {
        return this.head;
    }

    @Override
    @Nullable
    public L last() {
        return this.tail;
    }

    @Override
    public void unlink(final @NotNull L link) {
        // The link must belong to this chain. A null prev is read as "is head", so head is
        // reassigned from it.
        final L prev = link.prev();
        if (prev != null) {
            prev.next(link.next());
        }
        else {
            this.head = link.next();
        }

        final L next = link.next();
        if (next != null) {
            next.prev(link.prev());
        }
        else {
            this.tail = link.prev();
        }
        // Both pointers are cleared last, after the neighbours have been rewired from them.
        link.prev(null);
        link.next(null);
    }

    void linkAfter(final @NotNull L link, final @NotNull L prev) {
        assert link.prev() == null && link.next() == null : "link must be unlinked";
        // Interior positions only. The tail field is not updated here, so inserting after tail
        // must go through linkLast.
        final L next = prev.next();
        assert next != null : "if prev.next == null, call linkLast instead";
        prev.next(link);
        link.prev(prev);
        link.next(next);
        next.prev(link);
    }

    void linkBefore(final @NotNull L link, final @NotNull L next) {
        assert link.prev() == null && link.next() == null : "link must be unlinked";
        // Interior positions only. The head field is not updated here, so inserting before head
        // must go through linkFirst.
        final L prev = next.prev();
        assert prev != null : "if next.prev == null, call linkFirst instead";
        next.prev(link);
        link.next(next);
        link.prev(prev);
        prev.next(link);
    }

    boolean isEmpty() {
        return this.head == null;
    }

    @Override
    @NotNull
    public Chain.LinkIterator<L> directIterator() {
        // The direct iterator follows next from head. The inverse one follows prev from tail.
        return new LinkIterator(this.head, Link::next);
    }

    @Override
    @NotNull
    public Chain.LinkIterator<L> inverseIterator() {
        return new LinkIterator(this.tail, Link::prev);
    }

    /**
     * An object that can participate in a doubly-linked list.
     * Each link contains a reference to its predecessor and successor in the chain.
     * <p>
     * In order for chains to form correctly, every pair of links that are side-by-side in a chain
     * must have their respective predecessor and successor fields set accordingly.
     * This is done automatically by the DoublyLinkedChain class if no misuse occurs.
     * <p>
     * To allow for a single generic chain class to be able to be used for any chain within the package,
     * links should extend a link with a predecessor or successor that has the same type.
     * <pre>{@code
     * class ExampleLink implements Link<ExampleLink> {
     *     private ExampleLink prev;
     *     private ExampleLink next;
     *     public @Nullable ExampleLink prev() {
     *          return this.prev;
     *     }
     *
     *     public @Nullable ExampleLink next() {
     *          return this.next;
     *     }
     *
     *     public void prev(@Nullable ExampleLink neighbor) {
     *          this.prev = neighbor;
     *     }
     *
     *     public void next(@Nullable ExampleLink neighbor) {
     *          this.next = neighbor;
     *     }
     * }
     * }</pre>
     *
     * @param <N> the type of link that this link's predecessor and successor must be
     */
    interface Link<N extends Link<N>> {
        /**
         * Returns the predecessor of this link in the chain.
         * If this link is the head of the chain, {@code null} is returned.
         *
         * @return the predecessor of this link; {@code null} if this link is the head of the chain
         */
        @Nullable N prev();

        /**
         * Returns the successor of this node in the chain.
         * If this link is the tail of the chain, {@code null} is returned.
         *
         * @return the successor of this link; {@code null} if this link is the tail of the chain
         */
        @Nullable N next();

        /**
         * Sets the predecessor of this link in the chain.
         * The chain uses this method to maintain its links; calling it from elsewhere
         * may corrupt the chain.
         * @param prev the value that the predecessor of this link should be set to
         */
        void prev(@Nullable N prev);

        /**
         * Sets the successor of this link in the chain.
         * The chain uses this method to maintain its links; calling it from elsewhere
         * may corrupt the chain.
         * @param next the value that the successor of this node should be set to
         */
        void next(@Nullable N next);
    }

    private class LinkIterator implements Chain.LinkIterator<L>  {
        @NotNull
        private final Function<@NotNull L, @Nullable L> nextFunction;
        @Nullable
        private L next;
        @Nullable
        private L lastReturned = null;

        private LinkIterator(final @Nullable L initial, final @NotNull Function<@NotNull L, @Nullable L> nextFunction) {
            this.next = initial;
            this.nextFunction = nextFunction;
        }

        @Override
        @Nullable
        public L lastReturned() {
            return lastReturned;
        }

        @Override
        public boolean hasNext() {
            return this.next != null;
        }

        @Override
        @NotNull
        public L next() {
            if (!this.hasNext()) {
                throw new NoSuchElementException();
            }
            assert this.next != null : "next should not be null after hasNext() == true";
            final L link = this.next;
            // The successor is read before the link is handed out. Removing the returned link
            // nulls its pointers, and this order keeps that removal from ending the iteration.
            this.next = this.nextFunction.apply(link);
            this.lastReturned = link;
            return link;
        }

        @Override
        public void remove() {
            // lastReturned is null before the first next and after a remove, so a second remove in
            // a row is rejected.
            if (this.lastReturned == null) {
                throw new IllegalStateException("next() has not been called, or remove() has been called");
            }
            unlink(this.lastReturned);
            this.lastReturned = null;
        }
    }
}
