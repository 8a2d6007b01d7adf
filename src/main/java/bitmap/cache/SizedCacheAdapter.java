/*
 * Sized cache with no storage of its own. Every put is forwarded to the base cache, with the
 * bitmap's allocation byte count as the size, and get always misses. In LayeredMemoryCache,
 * lookups therefore fall through to the base cache, while size and max size read as zero.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class SizedCacheAdapter implements SizedCache {
    private final BaseCache baseCache;

    public SizedCacheAdapter(BaseCache baseCache) {
        this.baseCache = baseCache;
    }

    @Override
    public void trimMemory(int level) {

    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        return null;
    }

    @Override
    public void put(MemoryCache.Key key, Bitmap value, Map extras) {
        baseCache.putSized(key, value, extras, value.getAllocationByteCount());
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public int maxSize() {
        return 0;
    }

    @Override
    public Set getKeys() {
        return Collections.emptySet();
    }

    @Override
    public boolean remove(MemoryCache.Key key) {
        return false;
    }

    @Override
    public void evictAll() {
    }
}
