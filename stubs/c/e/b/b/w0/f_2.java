/*
 * Stand-in for the media engine's MetadataRenderer, under the name the app calls (c.e.b.b.w0.f_2),
 * only as the holder of its output interface f_2.a_2.
 */
package c.e.b.b.w0;

public final class f_2 {
    private f_2() {
    }

    /** MetadataRenderer.Output. */
    public interface a_2 extends e_2 {
    }
}
