/*
 * Stand-in for the media engine's PlaybackInfo, under the name the app calls (c.e.b.b.f0):
 * the state and position that v.a(f0, ...) applies.
 */
package c.e.b.b;

/**
 * This holds only a state, a position and a keep-media flag, unlike ExoPlayer's PlaybackInfo,
 * which also holds the timeline and tracks.
 */
public final class f0 {
    final int state;
    final long positionMs;
    final boolean keepsMedia;

    f0(int state, long positionMs, boolean keepsMedia) {
        this.state = state;
        this.positionMs = positionMs;
        this.keepsMedia = keepsMedia;
    }
}
