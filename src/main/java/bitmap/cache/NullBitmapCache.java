/*
 * Base cache that keeps nothing: puts are dropped, lookups miss and removes report false. Used as
 * a next cache, it lets spilled bitmaps simply go.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class NullBitmapCache implements BaseCache {
    @Override
    public void trimMemory(int level) {

    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        return null;
    }

    @Override
    public void putSized(MemoryCache.Key key, Bitmap bitmap, Map extras, int size) {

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
