/*
 * Stand-in for the media engine's Clock, under the name the app calls (c.e.b.b.d1.e_2): only the
 * default clock a. The player itself reads android.os.SystemClock.
 */
package c.e.b.b.d1;

public final class e_2 {
    /** The default clock. */
    public static final e_2 a = new e_2();

    private e_2() {
    }
}
