/*
 * One static long is shared by every caller in the process, and reset writes 0L to it.
 */
package org.renmelix.allformat.videoplayer;

/**
 * Remembers when back was last pressed in the player; reset forgets it.
 */
public class BackPressHelper {
    public static long lastPressTime;

    public static void reset() {
        lastPressTime = 0L;
    }
}
