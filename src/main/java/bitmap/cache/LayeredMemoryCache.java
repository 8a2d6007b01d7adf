/*
 * Coil memory cache built from two levels. Writes go only to the sized cache. Reads try the sized
 * cache first and then the base cache, which receives the bitmaps the sized cache drops or cannot
 * hold. Size and max size report the sized level only.
 */
package bitmap.cache;

import coil.memory.MemoryCache;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LayeredMemoryCache implements coil.memory.MemoryCache {
    private final SizedCache sizedCache;
    private final BaseCache baseCache;

    public LayeredMemoryCache(SizedCache sizedCache, BaseCache baseCache) {
        this.sizedCache = sizedCache;
        this.baseCache = baseCache;
    }

    @Override
    public void trimMemory(int level) {
        sizedCache.trimMemory(level);
        // Trims the sized level first, so the entries it lets go reach the base level before that
        // level is trimmed.
        baseCache.trimMemory(level);
    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        MemoryCache.Value value = sizedCache.get(key);
        if (value == null) {
            // A base hit is returned as is and is not moved back into the sized level.
            value = baseCache.get(key);
            return value;
        }
        return value;
    }

    @Override
    public void set(MemoryCache.Key key, MemoryCache.Value value) {
        // Copies both extras maps into unmodifiable maps, so later changes by the caller cannot
        // alter the stored entry.
        sizedCache.put(key.copy(key.getKey(), Collections.unmodifiableMap(new LinkedHashMap<>(key.getExtras()))), value.getBitmap(), Collections.unmodifiableMap(new LinkedHashMap<>(value.getExtras())));
    }

    @Override
    public int getSize() {
        return sizedCache.size();
    }

    @Override
    public int getMaxSize() {
        return sizedCache.maxSize();
    }

    @Override
    public Set<MemoryCache.Key> getKeys() {
        Set<MemoryCache.Key> keys = new LinkedHashSet<>(sizedCache.getKeys());
        keys.addAll(baseCache.getKeys());
        return keys;
    }

    @Override
    public boolean remove(MemoryCache.Key key) {
        // Both removes always run. Removing from the sized level can spill the entry into the base
        // level, where it is then removed too.
        boolean removedSized = sizedCache.remove(key);
        boolean removedBase = baseCache.remove(key);
        return removedSized || removedBase;
    }

    @Override
    public void clear() {
        // Same order as trimming: evicting the sized level moves its entries into the base level,
        // which is then emptied.
        sizedCache.evictAll();
        baseCache.evictAll();
    }
}
