/*
 * First-level cache contract: it works out entry sizes itself on put and reports its current and
 * maximum size.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;
import java.util.Set;

public interface SizedCache {
    void trimMemory(int level);

    MemoryCache.Value get(MemoryCache.Key key);

    void put(MemoryCache.Key key, Bitmap value, Map extras);

    int size();

    int maxSize();

    Set getKeys();

    boolean remove(MemoryCache.Key key);

    void evictAll();
}
