/*
 * Stand-in for the media engine's AnalyticsCollector, under the name the app calls (c.e.b.b.q0.a_2):
 * the player's listener on its media source. It collects nothing.
 */
package c.e.b.b.q0;

import c.e.b.b.y0.w;
import c.e.b.b.y0.x;

import java.io.IOException;

/**
 * Every callback has an empty body, unlike ExoPlayer's AnalyticsCollector, which forwards events
 * to its analytics listeners.
 */
public class a_2 implements x {

    /** Resets for a new media source. */
    public void h() {
    }

    @Override
    public void a(int windowIndex, w.a_2 mediaPeriodId) {
    }

    @Override
    public void b(int windowIndex, w.a_2 mediaPeriodId) {
    }

    @Override
    public void c(int windowIndex, w.a_2 mediaPeriodId) {
    }

    @Override
    public void a(int windowIndex, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void b(int windowIndex, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void c(int windowIndex, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData) {
    }

    @Override
    public void a(int windowIndex, w.a_2 mediaPeriodId, x.b_2 loadEventInfo, x.c_2 mediaLoadData,
                  IOException error, boolean wasCanceled) {
    }

    @Override
    public void a(int windowIndex, w.a_2 mediaPeriodId, x.c_2 mediaLoadData) {
    }

    @Override
    public void b(int windowIndex, w.a_2 mediaPeriodId, x.c_2 mediaLoadData) {
    }

    /** AnalyticsCollector.Factory. */
    public static final class a_3 {
        public a_3() {
        }
    }
}
