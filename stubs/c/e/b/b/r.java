/*
 * Stand-in for the media engine's playback exception, under the name the app calls (c.e.b.b.r).
 * This player fails in no way, so nothing raises it.
 */
package c.e.b.b;

public final class r extends Exception {
}
