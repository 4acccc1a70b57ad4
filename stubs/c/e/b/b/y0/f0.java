/*
 * Stand-in for the media engine's TrackGroup, under the name the app calls (c.e.b.b.y0.f0).
 */
package c.e.b.b.y0;

import c.e.b.b.y;

public final class f0 {
    /** The track count. */
    public final int b;
    /** The formats of the tracks. */
    public final y[] c_4;

    /**
     * Accepts zero formats, where the engine's TrackGroup asserts at least one.
     */
    public f0(y... formats) {
        this.b = formats.length;
        this.c_4 = formats;
    }
}
