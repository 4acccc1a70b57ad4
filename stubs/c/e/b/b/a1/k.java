/*
 * Stand-in for the media engine's TrackSelectionArray, under the name the app calls (c.e.b.b.a1.k).
 */
package c.e.b.b.a1;

public final class k {
    /** The selection of each renderer (null where none). */
    public final j[] b;

    public k(j... selections) {
        this.b = selections;
    }
}
