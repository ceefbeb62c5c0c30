/*
 * Checks behaviour shared by the set and map deques. Covers duplicate refusal at each end, the
 * empty-deque split between throwing and null-returning methods, and null and self-insertion
 * checks. Also covers two-way iteration with removal through the iterator, and equality across set
 * deque types. The last test lists which changes make an open iterator fail and which leave it
 * working.
 */
package dev.dorralio.hashdeque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class SetDequeTest {

    @Test
    void hashSetDequeKeepsEachElementOnceAtEitherEnd() {
        // The repeated "a" is skipped, and its first place is kept.
        final HashSetDeque<String> deque = new HashSetDeque<>(List.of("a", "b", "a"));
        assertEquals("[a, b]", deque.toString());
        // Methods that must add throw IllegalStateException for an element already present, while
        // the offer-style calls and add only return false.
        assertThrows(IllegalStateException.class, () -> deque.addFirst("b"));
        assertThrows(IllegalStateException.class, () -> deque.addLast("a"));
        assertThrows(IllegalStateException.class, () -> deque.push("a"));
        assertFalse(deque.offerFirst("b"));
        assertFalse(deque.add("a"));
        assertFalse(deque.offer("a"));
        assertEquals("[a, b]", deque.toString());

        deque.addFirst("x");
        deque.push("y");
        deque.addLast("z");
        assertTrue(deque.offerLast("w"));
        // "x" and then "y" went to the front, "z" and then "w" to the back, around the original
        // "a, b".
        assertEquals("[y, x, a, b, z, w]", deque.toString());
        assertEquals("y", deque.peekFirst());
        assertEquals("w", deque.getLast());
        assertEquals("y", deque.pop());
        assertEquals("w", deque.pollLast());
        assertTrue(deque.contains("a"));
        assertTrue(deque.remove("a"));
        assertFalse(deque.contains("a"));
        assertFalse(deque.remove("a"));
        assertEquals("[x, b, z]", deque.toString());

        // "b" is present, so the result is false, yet "c" is still appended, as 241 shows.
        assertFalse(deque.offerAll(List.of("c", "b")));
        assertTrue(deque.offerAll(List.of("d")));
        assertEquals("[x, b, z, c, d]", deque.toString());
        deque.clear();
        assertTrue(deque.isEmpty());
        assertNull(deque.peekLast());
    }

    @Test
    void emptyDequeThrowsOnRemoveAndGetButPollAndPeekReturnNull() {
        // An empty step-priority deque stands for all the types here, since these methods are
        // inherited from the shared base.
        final Deque<String> deque = new StepPriorityHashSetDeque<>();
        assertThrows(NoSuchElementException.class, deque::pop);
        assertThrows(NoSuchElementException.class, deque::removeLast);
        assertThrows(NoSuchElementException.class, deque::getFirst);
        assertThrows(NoSuchElementException.class, deque::element);
        assertNull(deque.poll());
        assertNull(deque.peek());
    }

    @Test
    void nullsAndSelfAdditionAreRejected() {
        final HashSetDeque<String> set = new HashSetDeque<>(List.of("a"));
        assertThrows(NullPointerException.class, () -> set.offerFirst(null));
        // Offering a deque's elements into itself is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> set.offerAll(set));
        final StepPriorityHashSetDeque<String> stepSet = new StepPriorityHashSetDeque<>();
        assertThrows(NullPointerException.class, () -> stepSet.incrementPriority(null));
        final HashMapDeque<String, Integer> map = new HashMapDeque<>();
        assertThrows(NullPointerException.class, () -> map.offerLast(null, 1));
        assertThrows(NullPointerException.class, () -> map.offerFirst("a", null));
        final StepPriorityHashMapDeque<String, Integer> stepMap = new StepPriorityHashMapDeque<>();
        assertThrows(NullPointerException.class, () -> stepMap.getPriority(null));
    }

    @Test
    void everyDequeIteratesBothWaysAndRemovesThroughItsIterator() {
        final HashSetDeque<String> set = new HashSetDeque<>(List.of("a", "b", "c"));
        final StepPriorityHashSetDeque<String> stepSet = new StepPriorityHashSetDeque<>();
        // Copies the set's order a, b, c, which the map deques then follow key by key.
        stepSet.addAll(set);
        final HashMapDeque<String, Integer> map = new HashMapDeque<>();
        final StepPriorityHashMapDeque<String, Integer> stepMap = new StepPriorityHashMapDeque<>();
        for (final String key : set) {
            map.add(key, 1);
            stepMap.add(key, 1);
        }
        for (final Deque<?> deque : List.of(set, stepSet, map, stepMap)) {
            assertEquals(List.of("a", "b", "c"), keys(deque.iterator()));
            assertEquals(List.of("c", "b", "a"), keys(deque.descendingIterator()));
            final Iterator<?> iterator = deque.iterator();
            iterator.next();
            iterator.next();
            // Removes "b", the element last returned, and the same iterator then carries on to
            // "c".
            iterator.remove();
            assertEquals(List.of("c"), keys(iterator));
            assertEquals(List.of("a", "c"), keys(deque.iterator()));
            assertEquals(2, deque.size());
        }
    }

    @Test
    void setDequesAreEqualWhenTheirElementsAreInTheSameOrder() {
        final HashSetDeque<String> plain = new HashSetDeque<>(List.of("a", "b"));
        final StepPriorityHashSetDeque<String> step = new StepPriorityHashSetDeque<>();
        step.addAll(List.of("a", "b"));
        // Equality is symmetric between the two set types and depends only on the elements and
        // their order, with matching hash codes.
        assertEquals(plain, step);
        assertEquals(step, plain);
        assertEquals(plain.hashCode(), step.hashCode());
        // A List with the same elements is not equal to a set deque.
        assertNotEquals(plain, List.of("a", "b"));
        step.incrementPriority("b");
        // Moving "b" ahead makes the order b, a, so the deques differ.
        assertNotEquals(plain, step);
        assertNotEquals(step, plain);
    }

    @Test
    void changesOutsideAnOpenIteratorMakeItFail() {
        final StepPriorityHashSetDeque<String> set = new StepPriorityHashSetDeque<>();
        set.addAll(List.of("a", "b"));
        // Each change in turn is made after an iterator was opened. A successful offer, a removal,
        // a poll, a priority change and a clear all make next fail.
        assertInvalidates(set, () -> set.offerLast("c"));
        assertInvalidates(set, () -> set.remove("c"));
        assertInvalidates(set, set::pollFirst);
        assertInvalidates(set, () -> set.incrementPriority("b"));
        assertInvalidates(set, set::clear);
        set.add("a");
        final Iterator<String> iterator = set.iterator();
        // A refused offer changes nothing, so the open iterator still works.
        assertFalse(set.offerFirst("a"));
        assertEquals("a", iterator.next());

        final StepPriorityHashMapDeque<String, Integer> map = new StepPriorityHashMapDeque<>();
        map.add("a", 1);
        assertInvalidates(map, () -> map.offerFirst("b", 2));
        assertInvalidates(map, () -> map.removeKey("b"));
        assertInvalidates(map, () -> map.incrementPriority("a"));
        assertInvalidates(map, map::clearFast);
        map.add("a", 1);
        map.add("b", 2);
        final Iterator<MapDeque.Entry<String, Integer>> entries = map.iterator();
        // Changing a value in place does not invalidate an open iterator.
        map.update("b", (key, value) -> value + 1);
        assertEquals("a=1", entries.next().toString());
        // Removing a key from inside an update's function is detected and throws
        // ConcurrentModificationException, whether the removed key is another one or the one being
        // updated.
        assertThrows(ConcurrentModificationException.class,
                () -> map.update("a", (key, value) -> map.removeKey("b")));
        assertThrows(ConcurrentModificationException.class,
                () -> map.updateIncrementingPriority("a", (key, value) -> map.removeKey("a")));
    }

    /**
     * The iterator must be opened before the change, so that its next call sees the change.
     */
    private static void assertInvalidates(final Collection<?> deque, final Runnable change) {
        final Iterator<?> iterator = deque.iterator();
        change.run();
        assertThrows(ConcurrentModificationException.class, iterator::next);
    }

    /**
     * The elements left in the iterator, with a map deque's entries given by their keys.
     */
    static List<String> keys(final Iterator<?> iterator) {
        final List<String> keys = new ArrayList<>();
        iterator.forEachRemaining(element ->
                keys.add(element instanceof MapDeque.Entry<?, ?> entry ? (String) entry.getKey() : (String) element));
        return keys;
    }
}
