/*
 * Stand-in for the media engine's MediaSourceEventListener, under the name the app calls (c.e.b.b.y0.x),
 * with its load event info x.b_2 and media load data x.c_2. This player loads through no source, so
 * the sources tell their listeners nothing.
 */
package c.e.b.b.y0;

import java.io.IOException;

public interface x {
    /** Media period created. */
    void a(int windowIndex, w.a_2 mediaPeriodId);

    /** Media period released. */
    void b(int windowIndex, w.a_2 mediaPeriodId);

    /** Reading started. */
    void c(int windowIndex, w.a_2 mediaPeriodId);

    /** Load started. */
    void a(int windowIndex, w.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    /** Load completed. */
    void b(int windowIndex, w.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    /** Load canceled. */
    void c(int windowIndex, w.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData);

    /** Load error. */
    void a(int windowIndex, w.a_2 mediaPeriodId, b_2 loadEventInfo, c_2 mediaLoadData, IOException error,
           boolean wasCanceled);

    /** Upstream discarded. */
    void a(int windowIndex, w.a_2 mediaPeriodId, c_2 mediaLoadData);

    /** Downstream format changed. */
    void b(int windowIndex, w.a_2 mediaPeriodId, c_2 mediaLoadData);

    /** MediaSourceEventListener.LoadEventInfo. */
    final class b_2 {
    }

    /** MediaSourceEventListener.MediaLoadData. */
    final class c_2 {
    }
}
