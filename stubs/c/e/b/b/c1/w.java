/*
 * Stand-in for the media engine's HttpDataSource, under the name the app calls (c.e.b.b.c1.w), with
 * its factory w.b_2.
 */
package c.e.b.b.c1;

public interface w extends k {
    /** HttpDataSource.Factory. */
    interface b_2 extends k.a_2 {
    }
}
