/*
 * Stand-in for the media engine's CommentFrame, under the name the app calls (c.e.b.b.w0.i.e_2).
 */
package c.e.b.b.w0.i;

public final class e_2 extends h {
    /** The language. */
    public final String c_4;
    /** The description. */
    public final String d;

    /**
     * This lacks the text field of ExoPlayer's CommentFrame.
     */
    public e_2(String id, String language, String description) {
        super(id);
        this.c_4 = language;
        this.d = description;
    }
}
