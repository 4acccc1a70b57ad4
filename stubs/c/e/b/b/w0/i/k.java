/*
 * Stand-in for the media engine's PrivFrame, under the name the app calls (c.e.b.b.w0.i.k).
 */
package c.e.b.b.w0.i;

/**
 * Takes the frame id as an argument, where the engine's PrivFrame fixes it to PRIV and also takes
 * the private data bytes.
 */
public final class k extends h {
    /** The owner. */
    public final String c_4;

    public k(String id, String owner) {
        super(id);
        this.c_4 = owner;
    }
}
