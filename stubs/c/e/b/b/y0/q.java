/*
 * Stand-in for the media engine's DefaultCompositeSequenceableLoaderFactory, under the name the app
 * calls (c.e.b.b.y0.q).
 */
package c.e.b.b.y0;

public final class q {
    public q() {
    }
}
