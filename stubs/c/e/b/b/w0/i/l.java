/*
 * Stand-in for the media engine's TextInformationFrame, under the name the app calls (c.e.b.b.w0.i.l).
 */
package c.e.b.b.w0.i;

public final class l extends h {
    /** The value. */
    public final String d;

    /**
     * There is no description argument, unlike the engine's TextInformationFrame, which takes one.
     */
    public l(String id, String value) {
        super(id);
        this.d = value;
    }
}
