package bitmap.cache;

import coil.memory.MemoryCache;

/**
 * Two-level cache in which reads try sizedCache first and fall back to baseCache.
 */
public final class LayeredMemoryCache implements coil.memory.MemoryCache {
    private final SizedCache sizedCache;
    private final BaseCache baseCache;

    public LayeredMemoryCache(SizedCache sizedCache, BaseCache baseCache) {
        this.sizedCache = sizedCache;
        this.baseCache = baseCache;
    }

    @Override
    public void trimMemory(int level) {
        // Both layers are trimmed, because each holds its own entries.
        sizedCache.trimMemory(level);
        baseCache.trimMemory(level);
    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        MemoryCache.Value value = sizedCache.get(key);
        if (value == null) {
            value = baseCache.get(key);
            return value;
        }
        return value;
    }

    @Override
    public void set(MemoryCache.Key key, MemoryCache.Value value) {
        // Writes go only to sizedCache; baseCache receives entries only through what sizedCache
        // forwards.
        sizedCache.put(MemoryCache.Key.b(key, null, coil.util.c_2.b(key.getExtras()), 1, null), value.getBitmap(), coil.util.c_2.b(value.getExtras()));
    }
}
