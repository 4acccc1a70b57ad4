/*
 * Stand-in for the media engine's DefaultExtractorsFactory, under the name the app calls (c.e.b.b.u0.e_2).
 * This player extracts nothing, so the flags are kept for no use.
 */
package c.e.b.b.u0;

public final class e_2 {
    public e_2() {
    }

    /** Sets extractor flags; returns this factory. */
    public e_2 a(int flags) {
        // The flags are discarded; ExoPlayer stores them.
        return this;
    }
}
