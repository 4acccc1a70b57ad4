/*
 * Stand-in for the media engine's ExtractorMediaSource, under the name the app calls (c.e.b.b.y0.t),
 * with its listener t.a_2: a media source for a file or stream, carrying its Uri.
 */
package c.e.b.b.y0;

import android.net.Uri;
import android.os.Handler;

import c.e.b.b.c1.k;
import c.e.b.b.u0.e_2;

import java.io.IOException;

public final class t extends m {
    public t(Uri uri, k.a_2 dataSourceFactory, e_2 extractorsFactory, Handler eventHandler, a_2 eventListener) {
        // Drops the Handler and listener, to which the engine's source reports load errors.
        super(uri);
    }

    /** ExtractorMediaSource.EventListener. */
    public interface a_2 {
        /** Load error. */
        void a(IOException error);
    }
}
