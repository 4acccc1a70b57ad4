/*
 * Stand-in for the media engine's DataSource, under the name the app calls (c.e.b.b.c1.k), with its
 * factory k.a_2. This player reads the media through MediaMetadataRetriever, not through these.
 */
package c.e.b.b.c1;

public interface k {
    /** DataSource.Factory. */
    interface a_2 {
    }
}
