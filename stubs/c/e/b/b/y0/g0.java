/*
 * Stand-in for the media engine's TrackGroupArray, under the name the app calls (c.e.b.b.y0.g0).
 */
package c.e.b.b.y0;

public final class g0 {
    /** The group count. */
    public final int b;
    /** The groups. */
    public final f0[] c;

    public g0(f0... groups) {
        this.b = groups.length;
        this.c = groups;
    }
}
