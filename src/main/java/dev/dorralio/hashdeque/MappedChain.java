/*
 * Keeps a key-to-link map and a chain of the same links in step, so lookups by key go through the
 * map while order comes from the chain. Every add checks the map first, and every removal, whether
 * from an end, by key or through an iterator, takes the link out of both structures, so the map's
 * size is the element count.
 */
package dev.dorralio.hashdeque;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class MappedChain<K, V, L extends MappedChain.Link<K, V>, M extends Map<K, L>, C extends Chain<L>> {

    protected final @NotNull M map;
    protected final @NotNull C chain;

    protected MappedChain(@NotNull M map, @NotNull C chain) {
        this.map = map;
        this.chain = chain;
    }

    boolean linkFirst(@NotNull L link) {
        return linkWith(link, chain::linkFirst);
    }

    boolean linkLast(@NotNull L link) {
        return linkWith(link, chain::linkLast);
    }

    private boolean linkWith(@NotNull L link, @NotNull Consumer<@NotNull L> linker) {
        K key = link.mapKey();
        // A duplicate key returns false before either structure is touched, so map and chain keep
        // the same links.
        if (map.containsKey(key)) return false;
        map.put(key, link);
        linker.accept(link);
        return true;
    }

    @Nullable L unlinkFirst() {
        return unlinkWith(chain::unlinkFirst);
    }

    @Nullable L unlinkLast() {
        return unlinkWith(chain::unlinkLast);
    }

    private @Nullable L unlinkWith(@NotNull Supplier<@Nullable L> unlinker) {
        L link = unlinker.get();
        // An empty chain yields null and the map is left alone.
        if (link == null) return null;
        map.remove(link.mapKey());
        return link;
    }

    @Nullable L first() {
        return chain.first();
    }

    @Nullable L last() {
        return chain.last();
    }

    @Nullable L unlink(@Nullable Object key) {
        // Removing from the map first also tests membership; an absent key returns null without
        // touching the chain.
        L link = map.remove(key);
        if (link == null) return null;
        chain.unlink(link);
        return link;
    }

    @NotNull Iterator<L> directIterator() {
        return wrapLinkIterator(chain.directIterator());
    }

    @NotNull Iterator<@NotNull L> inverseIterator() {
        return wrapLinkIterator(chain.inverseIterator());
    }

    private @NotNull Iterator<@NotNull L> wrapLinkIterator(@NotNull Chain.LinkIterator<L> it) {
        return new Iterator<L>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public @NotNull L next() {
                return it.next();
            }

            @Override
            public void remove() {
                // Read before it.remove(), which in the step-priority chain resets lastReturned to
                // null; the map entry goes only after the chain removal succeeded, so a throwing
                // remove leaves both intact.
                L lastReturned = it.lastReturned();
                it.remove();
                assert lastReturned != null : "lastReturned should be not null if remove succeeded";
                map.remove(lastReturned.mapKey());
            }
        };
    }

    boolean contains(@Nullable Object key) {
        return map.containsKey(key);
    }

    @Nullable L find(@Nullable Object key) {
        return map.get(key);
    }

    int size() {
        return map.size();
    }

    interface Link<K, V> {
        @NotNull K mapKey();
        @NotNull V value();
    }
}
