/*
 * Adapts an Android LongSparseArray to a Kotlin LongIterator over its keys, in index order. The
 * array's size is read on every hasNext call rather than once, so the count is never cached.
 */
package util.misc;

import android.util.LongSparseArray;

import kotlin.collections.LongIterator;

public abstract class SparseArrayKt {

    public static final LongIterator keyIterator(LongSparseArray array) {

        return new LongIterator() {
            private int index;

            @Override
            public boolean hasNext() {
                return index < array.size();
            }

            @Override
            public long nextLong() {
                final int localIndex = index++;
                return array.keyAt(localIndex);
            }
        };
    }
}
