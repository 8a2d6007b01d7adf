/*
 * Second-level bitmap cache contract. Entries arrive with their byte size already computed, as
 * when they are spilled from a sized cache.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;
import java.util.Set;

public interface BaseCache {
    void trimMemory(int level);

    MemoryCache.Value get(MemoryCache.Key key);

    void putSized(MemoryCache.Key key, Bitmap bitmap, Map extras, int size);

    Set getKeys();

    boolean remove(MemoryCache.Key key);

    void evictAll();
}
