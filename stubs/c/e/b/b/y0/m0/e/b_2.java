/*
 * Stand-in for the media engine's SsManifestParser, under the name the app calls (c.e.b.b.y0.m0.e.b_2).
 */
package c.e.b.b.y0.m0.e;

public final class b_2 {
    public b_2() {
    }
}
