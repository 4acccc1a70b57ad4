/*
 * Stand-in for the media engine's DefaultDataSourceFactory, under the name the app calls (c.e.b.b.c1.r).
 */
package c.e.b.b.c1;

import android.content.Context;

public final class r implements k.a_2 {
    public r(Context context, p transferListener, w.b_2 httpDataSourceFactory) {
    }
}
