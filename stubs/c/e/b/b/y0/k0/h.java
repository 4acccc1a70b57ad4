/*
 * Stand-in for the media engine's DefaultDashChunkSource, under the name the app calls (c.e.b.b.y0.k0.h),
 * only as the holder of its factory h.a_2.
 */
package c.e.b.b.y0.k0;

import c.e.b.b.c1.k;

public final class h {
    private h() {
    }

    /** DefaultDashChunkSource.Factory. */
    public static final class a_2 {
        /**
         * The data source factory is ignored, where the engine's Factory keeps it for loading
         * chunks.
         */
        public a_2(k.a_2 dataSourceFactory) {
        }
    }
}
