/*
 * Stand-in for the media engine's AudioRendererEventListener, under the name the app calls
 * (c.e.b.b.r0.n). The player tells b(int) the audio session id; nothing is decoded, so the rest stay silent.
 */
package c.e.b.b.r0;

import c.e.b.b.s0.d_2;
import c.e.b.b.y;

public interface n {
    /** Audio enabled. */
    default void b(d_2 counters) {
    }

    /** Audio session id. */
    default void b(int audioSessionId) {
    }

    /** Audio decoder initialized. */
    default void b(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    /** Audio input format changed. */
    default void b(y format) {
    }

    /** Audio sink underrun. */
    default void a(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

    /** Audio disabled. */
    default void a(d_2 counters) {
    }
}
