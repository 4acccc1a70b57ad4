/*
 * Stand-in for the media engine's AdaptiveTrackSelection, under the name the app calls (c.e.b.b.a1.b_2),
 * only as the holder of its factory b_2.d_2. This player selects no tracks.
 */
package c.e.b.b.a1;

import c.e.b.b.c1.p;

public final class b_2 {
    private b_2() {
    }

    /** AdaptiveTrackSelection.Factory. */
    public static final class d_2 {
        /**
         * The meter is ignored, unlike AdaptiveTrackSelection.Factory.
         */
        public d_2(p bandwidthMeter) {
        }
    }
}
