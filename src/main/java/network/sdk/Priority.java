/*
 * Maps each request priority to an ordinal value from 0 to 4, a thread priority and a short name
 * that toString returns. fromValue finds the constant by its value, not its thread priority.
 */
package network.sdk;

public enum Priority {
    PRIORITY_HIGHEST(0, 7, "HIGHEST"),
    PRIORITY_HIGH(1, 8, "HIGH"),
    PRIORITY_NORMAL(2, 9, "NORMAL"),
    PRIORITY_LOW(3, 10, "LOW"),
    PRIORITY_LOWEST(4, 19, "LOWEST");
    
    private final String name;
    private final int threadPriority;
    private final int value;

    Priority(int value, int threadPriority, String name) {
        this.value = value;
        this.threadPriority = threadPriority;
        this.name = name;
    }

    public static Priority fromValue(int value) {
        return fromValue(value, PRIORITY_LOW);
    }

    public int getThreadPriority() {
        return this.threadPriority;
    }

    public int getValue() {
        return this.value;
    }

    @Override // java.lang.Enum
    public String toString() {
        return this.name;
    }

    /**
     * Linear search: fromValue(2) gives PRIORITY_NORMAL, while fromValue(7) matches nothing and
     * returns the fallback.
     */
    public static Priority fromValue(int value, Priority fallback) {
        for (Priority candidate : values()) {
            if (value == candidate.getValue()) {
                return candidate;
            }
        }
        return fallback;
    }
}
