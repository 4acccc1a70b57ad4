/*
 * Stand-in for the media engine's Metadata, under the name the app calls (c.e.b.b.w0.a_2), with its
 * entry type a_2.b_2.
 */
package c.e.b.b.w0;

public final class a_2 {
    /** The entries. */
    public final b_2[] b;

    public a_2(b_2... entries) {
        this.b = entries;
    }

    /** Metadata.Entry. */
    public interface b_2 {
    }
}
