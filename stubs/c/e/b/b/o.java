/*
 * Stand-in for the media engine's DefaultLoadControl, under the name the app calls (c.e.b.b.o).
 * This player loads nothing ahead, so it holds no settings.
 */
package c.e.b.b;

public final class o {
    /**
     * This holds no buffer settings, unlike ExoPlayer's DefaultLoadControl.
     */
    public o() {
    }
}
