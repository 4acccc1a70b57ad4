/*
 * Stand-in for the media engine's BandwidthMeter, under the name the app calls (c.e.b.b.c1.f_2).
 */
package c.e.b.b.c1;

public interface f_2 {
}
