/*
 * Stand-in for the media engine's MappingTrackSelector, under the name the app calls (c.e.b.b.a1.f_2).
 * This player maps no tracks, so the mapped track info b stays null.
 */
package c.e.b.b.a1;

import c.e.b.b.y0.g0;

public class f_2 {
    /** The current mapped track info; null while nothing is mapped. */
    public a_2 b;

    /** MappedTrackInfo: the track groups of each renderer and their support. */
    public static final class a_2 {
        /** The renderer count. */
        public final int a;
        /** The track groups of each renderer. */
        public final g0[] d;
        /** The format support of each renderer, group and track. */
        public final int[][][] f;
        /** The track groups no renderer takes. */
        public final g0 g;

        public a_2(g0[] rendererTrackGroups, int[][][] formatSupports, g0 unmappedTrackGroups) {
            this.a = rendererTrackGroups.length;
            this.d = rendererTrackGroups;
            this.f = formatSupports;
            this.g = unmappedTrackGroups;
        }

        /** Adaptive support of a group: 0, none, as nothing adapts here. */
        public int a(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            return 0;
        }
    }
}
