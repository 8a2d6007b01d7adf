/*
 * Bounded queue of analytics events whose contents live in the EventDao store and are handed out
 * in batches. offer persists one event under putLock, and take pops up to batchSize events under
 * takeLock. The constructor, commit, rollback and purge change the store while holding both locks,
 * then reload count from the store, capped at capacity. take leaves count unchanged, so count
 * falls only when one of those reloads runs. The items list is passed to every store call that
 * counts, pops, resets or purges.
 */
package app.analytics;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import network.sdk.NetworkSdk;

class BatchQueue {
    private final ReentrantLock takeLock = new ReentrantLock();
    private final Condition notEmpty = takeLock.newCondition();
    private final ReentrantLock putLock = new ReentrantLock();
    private final Condition notFull = putLock.newCondition();
    /**
     * Cached event count, never set above capacity. It is read without locks for quick empty and
     * full checks, so it can lag behind the store.
     */
    private final AtomicInteger count = new AtomicInteger(0);
    private final int capacity;
    private final int batchSize;
    private final EventDao store;
    private final List items;

    public BatchQueue(final int capacity, final int batchSize, List items) {
        this.capacity = capacity;
        this.batchSize = batchSize;
        this.items = items;
        this.store = EventDao.getInstance();
        // Under both locks, resets the in-process events for items and then seeds count from the
        // store, capped at capacity. A store failure is only logged and leaves count at zero.
        this.lockAll();
        try {
            store.resetInProcessEvents(items);
            count.set(Math.min(store.getCount(items), capacity));
        } catch (Exception ex) {
            if (NetworkSdk.isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent", "Error in initializing batch-queue", ex);
            }
        } finally {
            this.unlockAll();
        }
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch-queue constructed - Current queue size " + count.get());
        }
    }

    public Batch take() {
        final AtomicInteger count = this.count;
        // Fast path with no locking: returns null at once when count is zero. This method never
        // waits for events.
        if (count.get() == 0) {
            return null;
        }
        Batch result = null;
        final ReentrantLock takeLock = this.takeLock;
        takeLock.lock();
        try {
            // Rechecked under takeLock, since count may have changed after the unlocked check. The
            // batch returned is whatever popBatch builds for up to batchSize events.
            if (count.get() > 0) {
                result = fetchBatch(batchSize);
            }
        } finally {
            takeLock.unlock();
        }
        return result;
    }

    /**
     * Inserts the specified element at the tail of this queue if it is possible to do so immediately without exceeding the queue's capacity.
     *
     * @param event The event to add to the queue.
     * @return {@code true} if the element was added to the queue or is null, else {@code false}.
     */
    public boolean offer(AnalyticsEvent event) {
        if (event == null) {
            return true;
        }
        final AtomicInteger count = this.count;
        // Unlocked full check: with capacity 100 and count 100, the event is rejected without
        // touching the store.
        if (count.get() == capacity) {
            if (NetworkSdk.isLoggingEnabled()) {
                android.util.Log.e("AnalyticsAgent", "batch queue offer - Queue capacity is full [Current size = " + count.get() + "]");
            }
            return false;
        }
        int c = -1;
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch queue offer - Current queue size before offer " + count.get());
        }
        final ReentrantLock putLock = this.putLock;
        putLock.lock();
        try {
            // Rechecked under putLock. c keeps the count from before the increment; it stays -1
            // when nothing was stored, and then the method returns false.
            if (count.get() < capacity) {
                persist(event);
                c = count.getAndIncrement();
                // Example: capacity 3 with count 1 gives c = 1 and c + 1 = 2 < 3, so there is
                // still room and a waiting producer is signalled.
                if (c + 1 < capacity)
                    notFull.signal();
            }
        } finally {
            putLock.unlock();
        }
        // c == 0 means the queue went from empty to non-empty, the only case where a taker needs
        // waking. The wake-up runs after putLock is released.
        if (c == 0)
            signalNotEmpty();
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch queue offer - Current queue size after offer " + count.get());
        }
        return c >= 0;
    }

    /**
     * Purge any events which are in phantom stage for some time
     */
    public void purge(final int phantomInterval) {
        final AtomicInteger count = this.count;
        // Same refresh pattern as commit and rollback. The store changes under both locks, count
        // is reloaded and capped at capacity, then a taker is woken if anything is left and a
        // producer if there is room.
        this.lockAll();
        try {
            store.purge(phantomInterval, items);
            count.set(Math.min(store.getCount(items), capacity));
            int c = count.get();
            if (c > 0) {
                notEmpty.signal();
            }
            if (c < capacity) {
                notFull.signal();
            }
        } finally {
            this.unlockAll();
        }
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch-queue purge - Current queue size " + count.get());
        }
    }

    public void commit(final String batchId) {
        final AtomicInteger count = this.count;
        this.lockAll();
        try {
            store.commitBatch(batchId);
            count.set(Math.min(store.getCount(items), capacity));
            int c = count.get();
            if (c > 0) {
                notEmpty.signal();
            }
            if (c < capacity) {
                notFull.signal();
            }
        } finally {
            this.unlockAll();
        }
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch queue commit - Current queue size " + count.get());
        }
    }

    public void rollback(final String batchId) {
        final AtomicInteger count = this.count;
        this.lockAll();
        try {
            store.rollbackBatch(batchId);
            count.set(Math.min(store.getCount(items), capacity));
            int c = count.get();
            if (c > 0) {
                notEmpty.signal();
            }
            if (c < capacity) {
                notFull.signal();
            }
        } finally {
            this.unlockAll();
        }
        if (NetworkSdk.isLoggingEnabled()) {
            android.util.Log.d("AnalyticsAgent", "batch queue rollback - Current queue size " + count.get());
        }
    }

    /**
     * Asks the store for its pending count directly instead of using the cached count, so this
     * class applies no capacity cap here.
     */
    int getStoredCount() {
        return store.getPendingCount(items);
    }

    /**
     * Always takes putLock before takeLock, and unlockAll releases them in reverse. offer never
     * holds both at once, so this fixed order keeps the two locks from deadlocking.
     */
    void lockAll() {
        putLock.lock();
        takeLock.lock();
    }

    void unlockAll() {
        takeLock.unlock();
        putLock.unlock();
    }

    private Batch fetchBatch(final int batchSize) {
        return store.popBatch(batchSize, items);
    }

    private void persist(AnalyticsEvent event) {
        store.enqueue(event);
    }

    private void signalNotEmpty() {
        final ReentrantLock takeLock = this.takeLock;
        takeLock.lock();
        try {
            notEmpty.signal();
        } finally {
            takeLock.unlock();
        }
    }
}
