/*
 * Stand-in for the media engine's MetadataOutput, under the name the app calls (c.e.b.b.w0.e_2).
 * No metadata is decoded, so the player calls it never.
 */
package c.e.b.b.w0;

public interface e_2 {
    /** Metadata arrived. */
    void a(a_2 metadata);
}
