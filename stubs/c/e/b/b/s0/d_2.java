/*
 * Stand-in for the media engine's DecoderCounters, under the name the app calls (c.e.b.b.s0.d_2).
 */
package c.e.b.b.s0;

/**
 * This has no counter fields, unlike ExoPlayer's DecoderCounters.
 */
public final class d_2 {
}
