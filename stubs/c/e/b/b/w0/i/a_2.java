/*
 * Stand-in for the media engine's ApicFrame, under the name the app calls (c.e.b.b.w0.i.a_2).
 */
package c.e.b.b.w0.i;

public final class a_2 extends h {
    /** The MIME type. */
    public final String c_4;
    /** The description. */
    public final String d;

    /**
     * This lacks ExoPlayer's picture type and picture data.
     */
    public a_2(String id, String mimeType, String description) {
        super(id);
        this.c_4 = mimeType;
        this.d = description;
    }
}
