/*
 * Stand-in for the media engine's BaseTrackSelection, under the name the app calls (c.e.b.b.a1.c_2):
 * some tracks of one track group.
 */
package c.e.b.b.a1;

import c.e.b.b.y;
import c.e.b.b.y0.f0;

public abstract class c_2 implements j {
    /** The track group. */
    public final f0 a;
    /** The selected track indices in the group. */
    public final int[] c_4;
    /** The formats of the selected tracks. */
    public final y[] d;

    /**
     * This keeps the given order, unlike BaseTrackSelection, which sorts tracks by decreasing
     * bitrate.
     */
    protected c_2(f0 group, int... tracks) {
        this.a = group;
        this.c_4 = tracks;
        this.d = new y[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            d[i] = group.c_4[tracks[i]];
        }
    }

    /** The index in this selection of a track of the group, or -1. */
    public int a(int indexInTrackGroup) {
        for (int i = 0; i < c_4.length; i++) {
            if (c_4[i] == indexInTrackGroup) {
                return i;
            }
        }
        return -1;
    }
}
