/*
 * Stand-in for the media engine's DefaultRenderersFactory, under the name the app calls (c.e.b.b.q).
 * This player renders nothing, so it builds no renderers.
 */
package c.e.b.b;

import android.content.Context;

public final class q {
    public q(Context context) {
    }
}
