/*
 * Stand-in for the media engine's VideoRendererEventListener, under the name the app calls
 * (c.e.b.b.e1.q). Nothing is decoded, so the player calls none of these.
 */
package c.e.b.b.e1;

import android.view.Surface;

import c.e.b.b.s0.d_2;
import c.e.b.b.y;

public interface q {
    /** Video enabled. */
    default void c(d_2 counters) {
    }

    /** Video decoder initialized. */
    default void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    /** Video input format changed. */
    default void a(y format) {
    }

    /** Dropped frames. */
    default void a(int count, long elapsedMs) {
    }

    /** Video size changed. */
    default void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    /** First frame rendered. */
    default void a(Surface surface) {
    }

    /** Video disabled. */
    default void d(d_2 counters) {
    }
}
