/*
 * Stand-in for the media engine's Player interface, under the name the app calls (c.e.b.b.h0),
 * with its EventListener (h0.b_2) declaring the callbacks the app overrides.
 */
package c.e.b.b;

import c.e.b.b.a1.k;

public interface h0 {

    /** Player.EventListener. */
    interface b_2 {
        /** Seek processed. */
        default void a() {
        }

        /** Timeline changed. */
        default void a(p0 timeline, Object manifest, int reason) {
        }

        /** Tracks changed. */
        default void a(c.e.b.b.y0.g0 trackGroups, k trackSelections) {
        }

        /** Loading changed. */
        default void a(boolean isLoading) {
        }

        /** Player state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void a(boolean playWhenReady, int playbackState) {
        }

        /** Position discontinuity. */
        default void a(int reason) {
        }

        /** Playback parameters changed. */
        default void a(g0 playbackParameters) {
        }

        /** Player error. */
        default void a(r error) {
        }
    }
}
