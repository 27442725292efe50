package za.co.melsania.genesissystems.control.devices.util;

/**
 * Provides a monotonic clock source that is not affected by
 * system time changes (manual or automatic).
 *
 * Backed by {@link System#nanoTime()}.
 */
public final class MonotonicClock {

    private static final long NS_PER_MS = 1_000_000L;

    private MonotonicClock() {}

    /**
     * @return monotonic time in milliseconds
     */
    public static long millis() {
        // Only differences between values are meaningful, since the origin is arbitrary. Integer
        // division drops sub-millisecond parts.
        return System.nanoTime() / NS_PER_MS;
    }
}
