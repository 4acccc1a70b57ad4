/*
 * Stand-in for the media engine's DefaultHttpDataSourceFactory, under the name the app calls (c.e.b.b.c1.t).
 */
package c.e.b.b.c1;

public final class t implements w.b_2 {
    /**
     * Both arguments are ignored, unlike ExoPlayer's factory.
     */
    public t(String userAgent, p transferListener) {
    }
}
