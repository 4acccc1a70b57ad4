/*
 * Stand-in for the media engine's MediaSource, under the name the app calls (c.e.b.b.y0.w), with its
 * period id w.a_2.
 */
package c.e.b.b.y0;

public interface w {
    /** MediaSource.MediaPeriodId. */
    final class a_2 {
    }
}
