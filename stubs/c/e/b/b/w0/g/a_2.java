/*
 * Stand-in for the media engine's EventMessage metadata entry, under the name the app calls (c.e.b.b.w0.g.a_2).
 */
package c.e.b.b.w0.g;

public final class a_2 implements c.e.b.b.w0.a_2.b_2 {
    /** The scheme id URI. */
    public final String b;
    /** The value. */
    public final String c_4;
    /** The id. */
    public final long e;

    /**
     * This lacks the duration and message data of ExoPlayer's EventMessage.
     */
    public a_2(String schemeIdUri, String value, long id) {
        this.b = schemeIdUri;
        this.c_4 = value;
        this.e = id;
    }
}
