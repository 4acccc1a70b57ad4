/*
 * Stand-in for the media engine's UrlLinkFrame, under the name the app calls (c.e.b.b.w0.i.m).
 */
package c.e.b.b.w0.i;

public final class m extends h {
    /** The URL. */
    public final String d;

    /**
     * There is no description argument, unlike the engine's UrlLinkFrame, which takes one.
     */
    public m(String id, String url) {
        super(id);
        this.d = url;
    }
}
