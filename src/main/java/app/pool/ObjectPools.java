/*
 * Builds object pools that wrap an androidx SimplePool in a ResettingPool, which runs a Resetter
 * on each release and calls a Factory when acquire finds the pool empty. Generic bounded pools get
 * the no-op resetter, so their objects come back from acquire with whatever state they held at
 * release. List pools clear each list on release. Objects implementing Poolable have their pool
 * state marked recycled on release and unmarked on acquire. Releasing an instance that already
 * sits idle in the pool makes SimplePool throw.
 */
package app.pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

/**
 * 對象池工具類（純 Java 實現）
 * <p>
 * 提供可重用對象的獲取與釋放機制。
 * 本類提供泛型池與 List<Object> 專用池的建立方法，並自帶對象重置與可池化對象判斷。
 */
public abstract class ObjectPools {

    /**
     * 無操作的重置器，對象釋放時不做任何處理。
     */
    private static final Resetter NO_OP_RESETTER = new Resetter() {
        @Override
        public void reset(Object o) {
            // 預設為空實現，表示不需重置。
        }
    };

    /**
     * 包裹指定的對象池與工廠，使用無操作重置器創建池。
     */
    private static Pool wrapPool(Pool pool, Factory factory) {
        // Pools built here leave released objects untouched, so any state in them survives into
        // the next acquire() call.
        return newPool(pool, factory, getNoOp());
    }

    /**
     * 建立具重置能力的池實例。
     */
    private static Pool newPool(Pool pool, Factory factory, Resetter resetter) {
        return new ResettingPool(pool, factory, resetter);
    }

    private static Resetter getNoOp() {
        return NO_OP_RESETTER;
    }

    /**
     * 建立一個自訂大小的通用對象池。
     *
     * @param maxSize 最大池大小
     * @param factory 工廠，用於建立新實例
     * @return 泛型對象池
     */
    public static Pool createBoundedPool(int maxSize, Factory factory) {
        // SimplePool keeps at most maxSize idle objects and rejects a size of zero or less, so
        // maxSize must be positive.
        Pool pool = new SimplePool(maxSize);
        return wrapPool(pool, factory);
    }

    /**
     * 建立預設大小（20）的 List<Object> 池。
     */
    public static Pool createDefaultPool() {
        return createListPool(20);
    }

    /**
     * 建立一個指定大小的 List<Object> 池。
     *
     * @param maxSize 最大池大小
     * @return 專用 List 池
     */
    public static Pool createListPool(int maxSize) {
        Pool pool = new SimplePool(maxSize);

        // Each list pool gets its own factory and resetter, and the factory builds a fresh empty
        // ArrayList only when no idle list is available.
        Factory listFactory = new Factory() {
            @Override
            public List create() {
                return new ArrayList();
            }
        };

        Resetter resetter = new Resetter() {
            @Override
            public void reset(Object o) {
                clearList((List) o);
            }

            public void clearList(List list) {
                list.clear();
            }
        };

        return newPool(pool, listFactory, resetter);
    }

    /**
     * 對象池工廠接口。
     */
    public interface Factory {
        Object create();
    }

    /**
     * 對象池重置器接口。
     */
    public interface Resetter {
        void reset(Object instance);
    }

    /**
     * 可池化對象需實作的介面。
     */
    public interface Poolable {
        /**
         * The returned state object must not be null, because both release and acquire call
         * setRecycled on it without checking.
         */
        ResponseHandler getPoolState();
    }

    /**
     * 具有重置功能的 Pool 代理實作。
     * 包裝目標池、工廠與重置器，支援對象狀態還原與再分配。
     */
    private static final class ResettingPool implements Pool {
        private final Pool pool;
        private final Factory factory;
        private final Resetter resetter;

        ResettingPool(Pool pool, Factory factory, Resetter resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public boolean release(Object value) {
            // The recycled flag is set before the resetter runs, so a resetter already sees the
            // object as recycled.
            if (value instanceof Poolable) {
                ((Poolable) value).getPoolState().setRecycled(true);
            }
            // The reset happens even when the pool is full and release returns false, so a list
            // that gets dropped is still cleared.
            resetter.reset(value);
            return pool.release(value);
        }

        @Override
        public Object acquire() {
            // An empty SimplePool returns null, and that is the only case in which the factory
            // creates an instance; verbose logging under the FactoryPools tag shows each creation.
            Object reused = pool.acquire();
            if (reused == null) {
                reused = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + reused.getClass());
                }
            }
            // This runs for reused and newly created objects alike, so a Poolable always leaves
            // acquire with recycled set to false.
            if (reused instanceof Poolable) {
                ((Poolable) reused).getPoolState().setRecycled(false);
            }
            return reused;
        }
    }
}
