/*
 * Stand-in for the media engine's DashManifestParser, under the name the app calls (c.e.b.b.y0.k0.k.c_2).
 */
package c.e.b.b.y0.k0.k;

public final class c_2 {
    public c_2() {
    }
}
