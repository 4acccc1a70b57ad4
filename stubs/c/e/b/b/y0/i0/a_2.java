/*
 * Stand-in for the media engine's AdPlaybackState, under the name the app calls (c.e.b.b.y0.i0.a_2):
 * only the state f of no ads.
 */
package c.e.b.b.y0.i0;

public final class a_2 {
    /** No ads. */
    public static final a_2 f = new a_2();

    private a_2() {
    }
}
