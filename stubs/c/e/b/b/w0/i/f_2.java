/*
 * Stand-in for the media engine's GeobFrame, under the name the app calls (c.e.b.b.w0.i.f_2).
 */
package c.e.b.b.w0.i;

public final class f_2 extends h {
    /** The MIME type. */
    public final String c_4;
    /** The file name. */
    public final String d;
    /** The description. */
    public final String e;

    /**
     * This lacks the data array of ExoPlayer's GeobFrame.
     */
    public f_2(String id, String mimeType, String filename, String description) {
        super(id);
        this.c_4 = mimeType;
        this.d = filename;
        this.e = description;
    }
}
