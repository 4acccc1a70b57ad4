/*
 * Stand-in for the media engine's AdaptiveMediaSourceEventListener, under the name the app calls
 * (c.e.b.b.y0.l): a MediaSourceEventListener (x) adding nothing.
 */
package c.e.b.b.y0;

public interface l extends x {
}
