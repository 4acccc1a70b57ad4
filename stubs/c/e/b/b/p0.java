/*
 * Stand-in for the media engine's Timeline, under the name the app calls (c.e.b.b.p0):
 * empty before the media is read, else one seekable window.
 */
package c.e.b.b;

public final class p0 {
    private final boolean empty;

    p0(boolean empty) {
        this.empty = empty;
    }

    public boolean e() {
        return empty;
    }

    /**
     * Only window 0 exists, and only its seekable flag is filled, unlike ExoPlayer's getWindow.
     */
    public c_2 a(int windowIndex, c_2 window) {
        if (empty || windowIndex != 0) {
            throw new IndexOutOfBoundsException("window " + windowIndex);
        }
        window.a = true;
        return window;
    }

    /** Timeline.Window. */
    public static final class c_2 {
        /** Whether the window can be seeked in. */
        public boolean a;

        public c_2() {
        }
    }
}
