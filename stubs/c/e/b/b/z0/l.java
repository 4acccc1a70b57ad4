/*
 * Stand-in for the media engine's TextRenderer, under the name the app calls (c.e.b.b.z0.l), only as
 * the holder of its output interface l.a_2. No subtitles are decoded.
 */
package c.e.b.b.z0;

import java.util.List;

public final class l {
    private l() {
    }

    /** TextRenderer.Output. */
    public interface a_2 {
        /** The current cues. */
        void a(List<b_2> cues);
    }
}
