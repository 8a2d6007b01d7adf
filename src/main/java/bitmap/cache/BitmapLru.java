/*
 * LRU map of bitmap entries weighed by byte size. Every entry that leaves it, whether by eviction,
 * replacement or removal, is handed to the owning LruBitmapCache's next cache.
 */
package bitmap.cache;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import coil.memory.MemoryCache;

public final class BitmapLru extends LruCache {
    final LruBitmapCache cache;

    BitmapLru(int maxSize, LruBitmapCache cache) {
        super(maxSize);
        this.cache = cache;
    }

    /**
     * Receives the old entry in every removal case, including explicit remove and evictAll, so
     * those also push bitmaps down to the next cache.
     */
    protected void onEntryRemoved(boolean evicted, MemoryCache.Key key, LruBitmapCache.BitmapEntry oldValue, LruBitmapCache.BitmapEntry newValue) {
        BaseCache nextCache = LruBitmapCache.getNextCache(this.cache);
        Bitmap bitmap = oldValue.getBitmap();
        nextCache.putSized(key, bitmap, oldValue.getExtras(), oldValue.getSize());
    }

    /**
     * The weight is the entry's byte size, so maxSize counts bytes.
     */
    protected int weigh(MemoryCache.Key key, LruBitmapCache.BitmapEntry value) {
        return value.getSize();
    }

    @Override
    public void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        this.onEntryRemoved(evicted, (MemoryCache.Key) key, (LruBitmapCache.BitmapEntry) oldValue, (LruBitmapCache.BitmapEntry) newValue);
    }

    @Override
    public int sizeOf(Object key, Object value) {
        return this.weigh((MemoryCache.Key) key, (LruBitmapCache.BitmapEntry) value);
    }
}
