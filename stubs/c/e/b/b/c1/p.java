/*
 * Stand-in for the media engine's DefaultBandwidthMeter, under the name the app calls (c.e.b.b.c1.p).
 * Nothing is downloaded, so it measures nothing and tells no one.
 */
package c.e.b.b.c1;

import android.content.Context;
import android.util.SparseArray;

import c.e.b.b.d1.e_2;

public final class p implements f_2 {
    /** The event dispatcher. */
    public final Dispatcher c_4 = new Dispatcher();

    /**
     * All arguments are ignored here, unlike ExoPlayer's DefaultBandwidthMeter, which keeps the
     * initial bitrate estimates and the clock.
     */
    public p(Context context, SparseArray<Long> initialBitrateEstimates, int maxWeight, e_2 clock,
             boolean resetOnNetworkTypeChange) {
    }

    /** The bandwidth event dispatcher; no listener is ever added here. */
    public static final class Dispatcher {
        /** Removes a listener. */
        public void a(Object listener) {
        }
    }
}
