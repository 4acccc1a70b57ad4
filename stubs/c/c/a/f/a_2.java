/*
 * Stand-in for a helper of the media engine, under the name the app calls (c.c.a.f.a_2): the shared
 * bandwidth meter and a null check.
 */
package c.c.a.f;

import android.content.Context;
import android.util.SparseArray;

import c.e.b.b.c1.f_2;
import c.e.b.b.c1.p;
import c.e.b.b.d1.e_2;

public final class a_2 {
    private static p bandwidthMeter;

    private a_2() {
    }

    /** The bandwidth meter shared by every player. */
    public static synchronized f_2 a(Context context) {
        if (bandwidthMeter == null) {
            bandwidthMeter = new p(context.getApplicationContext(), new SparseArray<Long>(), 2000, e_2.a, false);
        }
        return bandwidthMeter;
    }

    /** Returns the reference, or throws NullPointerException if it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
