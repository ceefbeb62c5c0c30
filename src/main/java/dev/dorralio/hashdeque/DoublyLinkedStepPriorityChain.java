/*
 * Keeps links in one ordered chain split into priority buckets, each bucket being a chain of links
 * that share one int priority, with buckets ordered from the highest priority at the front to the
 * lowest at the back. Adding at the back lands in a priority-0 bucket, while adding at the front
 * joins whatever bucket is first. Stepping a priority up or down moves a link to the end or start
 * of the neighbouring bucket, creating that bucket when the neighbour is not exactly one step
 * away. Each link holds a back-reference to its bucket, and a bucket left empty is unlinked at
 * once.
 */
package dev.dorralio.hashdeque;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class DoublyLinkedStepPriorityChain<L extends DoublyLinkedStepPriorityChain.Link<L>> implements StepPriorityChain<L, Integer> {

    /**
     * Buckets in descending priority order; each one holds at least one link while it is in this
     * chain.
     */
    private final DoublyLinkedChain<Bucket<L>> buckets;

    DoublyLinkedStepPriorityChain() {
        buckets = new DoublyLinkedChain<>();
    }

    @Override
    public void linkFirst(@NotNull L link) {
        assert link.prev() == null && link.next() == null && link.bucket() == null : "link must be unlinked";
        Bucket<L> firstBucket = buckets.first();
        // The link joins the first bucket and takes its priority, so with buckets [3, 0] it gets
        // priority 3; only when no bucket exists does it start at 0.
        if (firstBucket == null) {
            buckets.linkFirst(new Bucket<>(0, link));
        } else {
            firstBucket.linkFirst(link);
        }
    }

    @Override
    public void linkLast(@NotNull L link) {
        assert link.prev() == null && link.next() == null && link.bucket() == null : "link must be unlinked";
        Bucket<L> lastBucket = buckets.last();
        // No bucket is ever below 0, so the last bucket is either the priority-0 bucket or every
        // bucket is above 0 and a new priority-0 bucket must be appended.
        if (lastBucket == null || lastBucket.priority > 0) {
            buckets.linkLast(new Bucket<>(0, link));
        } else {
            lastBucket.linkLast(link);
        }
    }

    @Override
    @Nullable
    public L unlinkFirst() {
        Bucket<L> firstBucket = buckets.first();
        if (firstBucket == null) return null;
        L link = firstBucket.unlinkFirst();
        // Drop the bucket once its last link leaves, keeping the no-empty-bucket rule that first()
        // and last() rely on.
        if (firstBucket.isEmpty()) buckets.unlink(firstBucket);
        return link;
    }

    @Override
    @Nullable
    public L unlinkLast() {
        Bucket<L> lastBucket = buckets.last();
        if (lastBucket == null) return null;
        L link = lastBucket.unlinkLast();
        if (lastBucket.isEmpty()) buckets.unlink(lastBucket);
        return link;
    }

    @Override
    @Nullable
    public L first() {
        Bucket<L> firstBucket = buckets.first();
        if (firstBucket == null) return null;
        return firstBucket.first();
    }

    @Override
    @Nullable
    public L last() {
        Bucket<L> lastBucket = buckets.last();
        if (lastBucket == null) return null;
        return lastBucket.last();
    }

    @Override
    public void unlink(@NotNull L link) {
        // The link's back-reference finds its bucket without searching the chain.
        Bucket<L> bucket = link.bucket();
        assert bucket != null : "bucket from a link in this list must not be null";
        bucket.unlink(link);
        if (bucket.isEmpty()) buckets.unlink(bucket);
    }

    @Override
    @NotNull
    public Integer priority(@NotNull L link) {
        Bucket<L> bucket = link.bucket();
        assert bucket != null : "bucket from a link in this list must not be null";
        return bucket.priority;
    }

    @Override
    public void incrementPriority(@NotNull L link) {
        Bucket<L> bucket = link.bucket();
        assert bucket != null : "bucket from a link in this list must not be null";
        // The link leaves its bucket first, but the bucket stays in the chain until the end
        // because linkBefore needs it as an anchor.
        bucket.unlink(link);
        Bucket<L> prevBucket = bucket.prevBucket;
        // Example: buckets 5 and 2 with the link at 2, since 5 > 3 a new bucket 3 is inserted
        // between them; were the neighbour 3, the link would join its end instead.
        if (prevBucket == null) {
            buckets.linkFirst(new Bucket<>(bucket.priority + 1, link));
        } else if (prevBucket.priority > bucket.priority + 1) {
            buckets.linkBefore(new Bucket<>(bucket.priority + 1, link), bucket);
        } else {
            prevBucket.linkLast(link);
        }
        if (bucket.isEmpty()) buckets.unlink(bucket);
    }

    @Override
    public void decrementPriority(@NotNull L link) {
        Bucket<L> bucket = link.bucket();
        assert bucket != null : "bucket from a link in this list must not be null";
        // Checked before any unlinking, so a refused decrement leaves the structure unchanged.
        if (bucket.priority == 0) throw new IllegalStateException("Can't decrement priority below 0");
        bucket.unlink(link);
        Bucket<L> nextBucket = bucket.nextBucket;
        // Mirrors incrementPriority: with buckets 4 and 1 and the link at 4, a new bucket 3 is
        // linked after; with neighbour 3 the link joins its front, next to its old position.
        if (nextBucket == null) {
            buckets.linkLast(new Bucket<>(bucket.priority - 1, link));
        } else if (nextBucket.priority < bucket.priority - 1) {
            buckets.linkAfter(new Bucket<>(bucket.priority - 1, link), bucket);
        } else {
            nextBucket.linkFirst(link);
        }
        if (bucket.isEmpty()) buckets.unlink(bucket);
    }

    @Override
    @NotNull
    public Chain.LinkIterator<L> directIterator() {
        return new LinkIterator(buckets.first(), Bucket::directIterator, Bucket::next);
    }

    @Override
    @NotNull
    public Chain.LinkIterator<L> inverseIterator() {
        return new LinkIterator(buckets.last(), Bucket::inverseIterator, Bucket::prev);
    }

    /**
     * Chains the per-bucket iterators into one pass; iter is null once no bucket is left.
     */
    private class LinkIterator implements Chain.LinkIterator<L> {

        private final @NotNull Function<@NotNull Bucket<L>, @Nullable Bucket<L>> nextFunction;
        private final @NotNull Function<@NotNull Bucket<L>, @NotNull Iterator<@NotNull L>> getIter;
        private Iterator<L> iter;
        private L lastReturned = null;

        private LinkIterator(@Nullable Bucket<L> initialBucket, @NotNull Function<@NotNull Bucket<L>, @NotNull Iterator<@NotNull L>> getIter, @NotNull Function<@NotNull Bucket<L>, @Nullable Bucket<L>> nextFunction) {
            this.getIter = getIter;
            this.iter = initialBucket != null ? getIter.apply(initialBucket) : null;
            this.nextFunction = nextFunction;
        }

        @Override
        public @Nullable L lastReturned() {
            return lastReturned;
        }

        @Override
        public boolean hasNext() {
            return iter != null && iter.hasNext();
        }

        @Override
        public @NotNull L next() {
            if (iter == null) throw new NoSuchElementException();
            L link = iter.next();
            lastReturned = link;
            // Advance to the neighbouring bucket eagerly, right after its last link is returned,
            // so hasNext only needs the current iterator; the bucket is found through the returned
            // link's back-reference.
            if (!iter.hasNext()) {
                Bucket<L> currBucket = link.bucket();
                assert currBucket != null : "link returned from iter.next should not have null bucket";
                Bucket<L> bucket = nextFunction.apply(currBucket);
                iter = bucket != null ? getIter.apply(bucket) : null;
            }
            return link;
        }

        @Override
        public void remove() {
            if (lastReturned == null) throw new IllegalStateException("next() has not been called, or remove() has been called");
            // Removes through the outer unlink, which also drops a bucket that becomes empty; if
            // the link was its bucket's last, iter has already moved on to the next bucket.
            unlink(lastReturned);
            lastReturned = null;
        }
    }

    /**
     * A link's bucket is set when it joins a bucket and cleared to null when it leaves, which is
     * the state the assertions on bucket() check.
     */
    interface Link<L extends Link<L>> extends DoublyLinkedChain.Link<L> {
        @Nullable Bucket<L> bucket();
        void bucket(@Nullable Bucket<L> bucket);
    }

    /**
     * A bucket is itself a link in the bucket chain, whose prev and next setters maintain
     * prevBucket and nextBucket.
     */
    static final class Bucket<L extends Link<L>> implements DoublyLinkedChain.Link<Bucket<L>> {
        private final int priority;
        private final @NotNull DoublyLinkedChain<L> links;
        private @Nullable Bucket<L> prevBucket;
        private @Nullable Bucket<L> nextBucket;

        /**
         * Always created holding one link, so a bucket is never empty when first linked.
         */
        Bucket(int priority, @NotNull L link) {
            this.priority = priority;
            this.links = new DoublyLinkedChain<>(link);
            link.bucket(this);
        }

        void unlink(@NotNull L link) {
            links.unlink(link);
            // Clearing the back-reference marks the link as unlinked, the state linkFirst and
            // linkLast assert.
            link.bucket(null);
        }

        @NotNull
        L unlinkFirst() {
            L link = links.unlinkFirst();
            assert link != null : "this.links should always have at least one link when calling unlinkFirst";
            link.bucket(null);
            return link;
        }

        @NotNull
        L unlinkLast() {
            L link = links.unlinkLast();
            assert link != null : "this.links should always have at least one link when calling unlinkLast";
            link.bucket(null);
            return link;
        }

        void linkFirst(@NotNull L link) {
            links.linkFirst(link);
            link.bucket(this);
        }

        void linkLast(@NotNull L link) {
            links.linkLast(link);
            link.bucket(this);
        }

        @NotNull
        L first() {
            L link = links.first();
            assert link != null : "this.links should always have at least one link when calling first";
            return link;
        }

        @NotNull
        L last() {
            L link = links.last();
            assert link != null : "this.links should always have at least one link when calling last";
            return link;
        }

        boolean isEmpty() {
            return links.isEmpty();
        }

        @NotNull
        Iterator<@NotNull L> directIterator() {
            return links.directIterator();
        }

        @NotNull
        Iterator<@NotNull L> inverseIterator() {
            return links.inverseIterator();
        }

        @Override
        public @Nullable Bucket<L> prev() {
            return prevBucket;
        }

        @Override
        public @Nullable Bucket<L> next() {
            return nextBucket;
        }

        @Override
        public void prev(@Nullable Bucket<L> prev) {
            this.prevBucket = prev;
        }

        @Override
        public void next(@Nullable Bucket<L> next) {
            this.nextBucket = next;
        }
    }
}
