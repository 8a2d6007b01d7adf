/*
 * Builds version-1 style UUIDs from a millisecond time. The high 64 bits carry a strictly
 * increasing count of 100-nanosecond ticks, laid out in UUID field order. The low 64 bits are
 * random.
 */
package app.analytics;

import java.util.UUID;

/* package */ abstract class TimeUuid {
    /**
     * Starts at Long.MIN_VALUE, so the first timestamp is always larger. Reads and writes happen
     * under the class lock.
     */
    private static long lastTimestamp = 0x8000000000000000L;

    static UUID generate(long timestampMillis) {
        long timestamp = nextTimestamp(timestampMillis);
        long lsb = randomBits();
        long msb = timestamp;
        return new UUID(msb, lsb);
    }

    /**
     * Generates the most significant 64 bits (time-based, version 1).
     */
    private static long nextTimestamp(long timestampMillis) {
        long timestamp = timestampMillis * 10000L + 122192928000000000L;
        synchronized (TimeUuid.class) {
            // If the clock repeats or goes back, the last value plus one is used instead: two
            // calls in the same millisecond get T and T + 1.
            timestamp = (timestamp > lastTimestamp) ? timestamp : ++lastTimestamp;
            lastTimestamp = timestamp;
        }
        // Reorders the bits into time_low, time_mid, the version nibble 1 and time_hi, as the UUID
        // layout requires.
        timestamp = ((timestamp & 0xFFFFFFFFL) << 32)
                | ((timestamp & 0xFFFF00000000L) >> 16)
                | 0x1000
                | ((timestamp >> 48) & 0x0FFF);
        return timestamp;
    }

    /**
     * Generates the least significant 64 bits.
     */
    private static long randomBits() {
        long random14 = (long) (Math.random() * 16383.0);
        long rndbLsb = UUID.randomUUID().getLeastSignificantBits();
        // The 14 random bits land in bits 48 to 61 and are ORed over the randomUUID bits, so the
        // top two bits come from randomUUID unchanged.
        long clock = random14 << 48;
        return rndbLsb | clock;
    }
}
