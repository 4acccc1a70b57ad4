/*
 * Stand-in for the media engine's DefaultTrackSelector, under the name the app calls (c.e.b.b.a1.d_2).
 * This player selects no tracks.
 */
package c.e.b.b.a1;

public final class d_2 extends f_2 {
    /**
     * The factory is ignored, unlike DefaultTrackSelector.
     */
    public d_2(b_2.d_2 trackSelectionFactory) {
    }
}
