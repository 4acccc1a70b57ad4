/*
 * Stand-in for the media engine's TrackSelection, under the name the app calls (c.e.b.b.a1.j).
 */
package c.e.b.b.a1;

/**
 * It is empty, unlike TrackSelection.
 */
public interface j {
}
