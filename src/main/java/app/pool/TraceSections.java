/*
 * Callers can bracket work with beginSection and endSection and log values freely, since nothing
 * is recorded; argument expressions are still evaluated.
 */
package app.pool;

// 追蹤區段的空實現，所有方法均不執行任何操作。
public abstract class TraceSections {
    public static void beginSection(String label) {
    }

    public static void logValues(String format, Object arg1, Object arg2, Object arg3) {
    }

    public static void logValue(String format, Object arg1) {
    }

    public static void endSection() {
    }
}
