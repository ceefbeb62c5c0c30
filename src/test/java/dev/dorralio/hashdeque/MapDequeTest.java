/*
 * Tests the keyed map deque: one entry per key at either end, refused re-adds that keep the old
 * value, lookups, in-place value updates, removal by key or by an equal entry, and construction
 * and clearing. Entries compare by both key and value, so a copy taken before an update no longer
 * matches.
 */
package dev.dorralio.hashdeque;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MapDequeTest {

    @Test
    void hashMapDequeKeepsEachKeyOnceAndUpdatesInPlace() {
        final HashMapDeque<String, Integer> deque = new HashMapDeque<>();
        deque.addLast("a", 1);
        deque.addFirst("b", 2);
        deque.push("c", 3);
        assertTrue(deque.offer("d", 4));
        // "a" is already present, so addLast throws, and offerFirst on "b" returns false; 156
        // shows both old values are kept.
        assertThrows(IllegalStateException.class, () -> deque.addLast("a", 9));
        assertFalse(deque.offerFirst("b", 9));
        // A copy of an existing entry counts as a duplicate key and is refused.
        assertFalse(deque.add(MapDeque.Entry.copyOf(deque.getLast())));
        // "b" went in front of "a", then push put "c" in front of "b", and "d" went to the back.
        assertEquals("[c=3, b=2, a=1, d=4]", deque.toString());
        assertEquals(1, deque.get("a"));
        assertTrue(deque.containsKey("b"));
        assertNull(deque.get("z"));
        assertEquals(3, deque.removeKey("c"));
        assertNull(deque.removeKey("c"));

        final MapDeque.Entry<String, Integer> copy = MapDeque.Entry.copyOf(deque.getFirst());
        assertEquals(copy, deque.getFirst());
        assertTrue(deque.contains(copy));
        // The update returns the new value and leaves "b" at its place at the front.
        assertEquals(12, deque.update("b", (key, value) -> value + 10));
        assertEquals("[b=12, a=1, d=4]", deque.toString());
        // The live entry now holds 12, so the old copy with value 2 is unequal and no longer found
        // or removed.
        assertNotEquals(copy, deque.getFirst());
        assertFalse(deque.contains(copy));
        assertFalse(deque.remove(copy));
        // An update that yields null removes the key: 174 shows "a" is gone once "d" is removed.
        assertNull(deque.update("a", (key, value) -> null));
        // An absent key gives null and leaves the deque unchanged.
        assertNull(deque.update("z", (key, value) -> 0));
        assertTrue(deque.remove(MapDeque.Entry.copyOf(deque.getLast())));
        assertEquals("[b=12]", deque.toString());

        final Map<String, Integer> ordered = new LinkedHashMap<>();
        ordered.put("y", 2);
        ordered.put("x", 1);
        // Keeps the map's iteration order, here the insertion order of the LinkedHashMap.
        final HashMapDeque<String, Integer> fromMap = new HashMapDeque<>(ordered);
        assertEquals("[y=2, x=1]", fromMap.toString());
        final HashMapDeque<String, Integer> fromEntries = new HashMapDeque<>(List.copyOf(fromMap));
        assertEquals(fromMap, fromEntries);
        fromMap.clear();
        // clearFast leaves the deque just as empty as clear does.
        fromEntries.clearFast();
        assertTrue(fromMap.isEmpty());
        assertTrue(fromEntries.isEmpty());
        assertNull(fromEntries.peekFirst());
    }
}
