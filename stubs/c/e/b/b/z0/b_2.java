/*
 * Stand-in for the media engine's subtitle Cue, under the name the app calls (c.e.b.b.z0.b_2).
 */
package c.e.b.b.z0;

public final class b_2 {
}
