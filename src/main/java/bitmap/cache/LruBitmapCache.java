/*
 * First-level bitmap cache backed by BitmapLru with a byte budget. Bitmaps too large for the
 * budget, and entries it evicts or drops, go to nextCache.
 */
package bitmap.cache;

import android.content.ComponentCallbacks2;
import android.graphics.Bitmap;

import coil.memory.MemoryCache;

import java.util.Map;
import java.util.Set;

public final class LruBitmapCache implements SizedCache {
    /**
     * The stored value: a bitmap, its extras, and its byte size fixed when it was inserted.
     */
    static final class BitmapEntry {
        private final Bitmap bitmap;
        private final Map extras;
        private final int size;

        public BitmapEntry(Bitmap bitmap, Map extras, int size) {
            this.bitmap = bitmap;
            this.extras = extras;
            this.size = size;
        }

        public final Bitmap getBitmap() {
            return bitmap;
        }

        public final Map getExtras() {
            return extras;
        }

        public final int getSize() {
            return size;
        }
    }

    private final BaseCache nextCache;
    private final BitmapLru lru;

    public LruBitmapCache(int maxSize, BaseCache nextCache) {
        this.nextCache = nextCache;
        lru = new BitmapLru(maxSize, this);
    }

    public static final BaseCache getNextCache(LruBitmapCache cache) {
        return cache.nextCache;
    }

    @Override
    public void trimMemory(int level) {
        // Background level or higher evicts everything. Running-low, up to but not including
        // UI-hidden, halves the cache, for example from 8 MB to 4 MB. Other levels change nothing.
        // Entries removed either way pass to nextCache.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            evictAll();
        } else if (ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW <= level && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            lru.trimToSize(size() / 2);
        }
    }

    @Override
    public MemoryCache.Value get(MemoryCache.Key key) {
        // lru.get also marks the entry as most recently used.
        BitmapEntry entry = (BitmapEntry) this.lru.get(key);
        if (entry != null) {
            return new MemoryCache.Value(entry.getBitmap(), entry.getExtras());
        }
        return null;
    }

    @Override
    public void put(MemoryCache.Key key, Bitmap value, Map extras) {
        int size = value.getAllocationByteCount();
        // A bitmap larger than the whole budget could never fit, so it bypasses the LRU: a 12 MB
        // bitmap against a 10 MB budget goes straight to nextCache. Any older entry for the key is
        // removed first, which spills it as well.
        if (size <= maxSize()) {
            lru.put(key, new BitmapEntry(value, extras, size));
        } else {
            lru.remove(key);
            nextCache.putSized(key, value, extras, size);
        }
    }

    public void evictAll() {
        lru.evictAll();
    }

    @Override
    public Set getKeys() {
        // The snapshot is a copy, so callers can iterate it without racing later changes.
        return lru.snapshot().keySet();
    }

    @Override
    public boolean remove(MemoryCache.Key key) {
        return lru.remove(key) != null;
    }

    public int maxSize() {
        return lru.maxSize();
    }

    public int size() {
        return lru.size();
    }
}
