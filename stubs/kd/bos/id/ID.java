/*
 * Stand-in for the platform's id generator: a new unique long, as text, on each call.
 * The in-memory store takes record ids from the same source.
 */
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis());

    public static String genStringId() {
        return String.valueOf(NEXT.incrementAndGet());
    }
}
