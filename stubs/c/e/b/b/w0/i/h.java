/*
 * Stand-in for the media engine's Id3Frame, under the name the app calls (c.e.b.b.w0.i.h): the base
 * of the ID3 frame entries.
 */
package c.e.b.b.w0.i;

import c.e.b.b.w0.a_2;

public abstract class h implements a_2.b_2 {
    /** The frame id. */
    public final String b;

    protected h(String id) {
        this.b = id;
    }
}
