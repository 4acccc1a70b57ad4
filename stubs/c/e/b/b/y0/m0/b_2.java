/*
 * Stand-in for the media engine's DefaultSsChunkSource, under the name the app calls (c.e.b.b.y0.m0.b_2),
 * only as the holder of its factory b_2.a_2.
 */
package c.e.b.b.y0.m0;

import c.e.b.b.c1.k;

public final class b_2 {
    private b_2() {
    }

    /** DefaultSsChunkSource.Factory. */
    public static final class a_2 {
        /**
         * The data source factory is ignored, where the engine's Factory keeps it for loading
         * chunks.
         */
        public a_2(k.a_2 dataSourceFactory) {
        }
    }
}
