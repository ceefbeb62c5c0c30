/*
 * Tests the step-priority deques, which keep elements in levels of falling priority. A change of
 * priority moves an element one step, so it lands next to the neighbours it passed. Checks the
 * priorities returned and the resulting order for each change, null for absent elements, and
 * decrements below zero or null update results that throw and leave everything as it was. Also
 * checks iterator removal across levels, with the order read in both directions so that a broken
 * forward or backward link shows up.
 */
package dev.dorralio.hashdeque;

import static dev.dorralio.hashdeque.SetDequeTest.keys;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class StepPriorityDequeTest {

    @Test
    void stepPrioritySetDequeOrdersByPriority() {
        final StepPriorityHashSetDeque<String> deque = new StepPriorityHashSetDeque<>();
        deque.addAll(List.of("a", "b"));
        // New elements start at priority 0.
        assertEquals(0, deque.getPriority("b"));
        // Returns the new priority, and "b" moves ahead of "a" into the new level 1.
        assertEquals(1, deque.incrementPriority("b"));
        assertEquals("[b, a]", deque.toString());
        assertEquals(2, deque.incrementPriority("b"));
        assertEquals(1, deque.decrementPriority("b"));
        assertEquals(1, deque.getPriority("b"));
        // An absent element gives null from each priority method instead of throwing.
        assertNull(deque.getPriority("z"));
        assertNull(deque.incrementPriority("z"));
        assertNull(deque.decrementPriority("z"));
    }

    @Test
    void stepPriorityMapDequeUpdatesValueAndPriorityTogether() {
        final StepPriorityHashMapDeque<String, Integer> deque = new StepPriorityHashMapDeque<>();
        deque.add("a", 1);
        deque.add("b", 2);
        // Returns the new priority 1, while the value becomes 20 and "b" moves to the front.
        assertEquals(1, deque.updateIncrementingPriority("b", (key, value) -> value * 10));
        assertEquals("[b=20, a=1]", deque.toString());
        assertEquals(1, deque.incrementPriority("a"));
        assertEquals(2, deque.incrementPriority("a"));
        // "a" drops from 2 to 1 and is placed at the front of level 1, ahead of "b", with its
        // value raised to 2.
        assertEquals(1, deque.updateDecrementingPriority("a", (key, value) -> value + 1));
        assertEquals("[a=2, b=20]", deque.toString());
        assertEquals(0, deque.decrementPriority("b"));
        assertEquals(1, deque.getPriority("a"));
        assertNull(deque.getPriority("z"));
        assertNull(deque.incrementPriority("z"));
        assertNull(deque.updateIncrementingPriority("z", (key, value) -> value));
        assertNull(deque.updateDecrementingPriority("z", (key, value) -> value));
    }

    @Test
    void elementsMoveOneLevelAtATimeAndLevelsOpenAndClose() {
        final StepPriorityHashSetDeque<String> deque = new StepPriorityHashSetDeque<>();
        deque.addAll(List.of("a", "b", "c", "d"));
        // "c" opens level 1 alone, so it moves ahead of "a" and "b".
        deque.incrementPriority("c");
        assertOrder(deque, "c", "a", "b", "d");
        // "d" joins level 1 at its back, behind "c".
        deque.incrementPriority("d");
        assertOrder(deque, "c", "d", "a", "b");
        // "c" drops to level 0 and is placed at that level's front, still right behind "d".
        deque.decrementPriority("c");
        assertOrder(deque, "d", "c", "a", "b");
        deque.addFirst("x");
        deque.addLast("y");
        assertOrder(deque, "x", "d", "c", "a", "b", "y");
        // addFirst takes the first element's priority, 1 from "d", and addLast takes the last's, 0
        // from "b".
        assertEquals(1, deque.getPriority("x"));
        assertEquals(0, deque.getPriority("y"));
        // "x" rises from 1 to 3, leaving "d" alone at level 1.
        deque.incrementPriority("x");
        deque.incrementPriority("x");
        // d opens a new level 2 between 3 and 1, then a new level 1 between 2 and 0.
        deque.incrementPriority("d");
        assertEquals(2, deque.getPriority("d"));
        deque.decrementPriority("d");
        // "c" rises to level 1 and joins it at the back, behind "d".
        deque.incrementPriority("c");
        assertOrder(deque, "x", "d", "c", "a", "b", "y");
        // Priorities in order: "x" 3, "d" and "c" 1, then "a", "b" and "y" 0.
        assertEquals(List.of(3, 1, 1, 0, 0, 0), deque.stream().map(deque::getPriority).toList());
        assertTrue(deque.remove("d"));
        assertEquals("x", deque.pollFirst());
        assertEquals("y", deque.pollLast());
        assertOrder(deque, "c", "a", "b");
        assertTrue(deque.remove("c"));
        // With "c" gone, "b" rises to level 1 and moves ahead of "a".
        deque.incrementPriority("b");
        assertOrder(deque, "b", "a");
    }

    @Test
    void decrementingBelowZeroOrUpdatingToNullChangesNothing() {
        final StepPriorityHashSetDeque<String> set = new StepPriorityHashSetDeque<>();
        set.addAll(List.of("a", "b"));
        set.incrementPriority("b");
        // "a" is at 0, so decrementing throws, and both order and priority stay as they were.
        assertThrows(IllegalStateException.class, () -> set.decrementPriority("a"));
        assertOrder(set, "b", "a");
        assertEquals(0, set.getPriority("a"));

        final StepPriorityHashMapDeque<String, Integer> map = new StepPriorityHashMapDeque<>();
        map.add("a", 1);
        // The refused decrement leaves the value at 1 even though the function would return 5.
        assertThrows(IllegalStateException.class, () -> map.updateDecrementingPriority("a", (key, value) -> 5));
        // A null result throws NullPointerException, and neither the value nor the priority
        // changes, as 456 and 457 show.
        assertThrows(NullPointerException.class, () -> map.updateIncrementingPriority("a", (key, value) -> null));
        assertEquals(1, map.get("a"));
        assertEquals(0, map.getPriority("a"));
    }

    @Test
    void removingThroughIteratorsAcrossLevelsKeepsTheChainConsistent() {
        final StepPriorityHashSetDeque<String> deque = new StepPriorityHashSetDeque<>();
        deque.addAll(List.of("p", "q", "r", "s"));
        // Sets up levels p at 2, q and r at 1, and s at 0.
        deque.incrementPriority("p");
        deque.incrementPriority("p");
        deque.incrementPriority("q");
        deque.incrementPriority("r");
        final Iterator<String> forward = deque.iterator();
        assertEquals("p", forward.next());
        // Removes "p", the only element of level 2, from the front of the chain.
        forward.remove();
        assertEquals(List.of("q", "r", "s"), keys(forward));
        assertOrder(deque, "q", "r", "s");

        final Iterator<String> backward = deque.descendingIterator();
        // Removes every element from the back through a single descending iterator.
        while (backward.hasNext()) {
            backward.next();
            backward.remove();
        }
        assertTrue(deque.isEmpty());
        // The emptied deque still links new elements correctly at both ends.
        deque.addFirst("t");
        deque.addLast("u");
        assertOrder(deque, "t", "u");
    }

    /**
     * Checks the order both ways, so that a broken backward link shows up too.
     */
    private static void assertOrder(final Deque<String> deque, final String... expected) {
        assertEquals(List.of(expected), keys(deque.iterator()));
        final List<String> backward = new ArrayList<>(List.of(expected));
        Collections.reverse(backward);
        assertEquals(backward, keys(deque.descendingIterator()));
        assertEquals(expected[0], deque.peekFirst());
        assertEquals(expected[expected.length - 1], deque.peekLast());
    }
}
