/*
 * Stand-in for the media engine's BaseMediaSource, under the name the app calls (c.e.b.b.y0.m): a media
 * source that just carries its Uri, which the player reads when it prepares. c_4 keeps the listeners.
 */
package c.e.b.b.y0;

import android.net.Uri;
import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class m implements w {
    /** The event dispatcher. */
    public final Dispatcher c_4 = new Dispatcher();
    private final Uri uri;

    protected m(Uri uri) {
        this.uri = uri;
    }

    /** The media's Uri. */
    public Uri getUri() {
        return uri;
    }

    /** Removes a listener. */
    public void a(x listener) {
        c_4.listeners.remove(listener);
    }

    /** Keeps the listeners with the Handler of each; no loading happens, so none is called. */
    public static final class Dispatcher {
        private final Map<x, Handler> listeners = new ConcurrentHashMap<>();

        /** Adds a listener, called on the given Handler. */
        public void a(Handler handler, x listener) {
            // A listener added twice is kept once, with its latest Handler, where the engine's
            // dispatcher keeps every pair added.
            listeners.put(listener, handler);
        }
    }
}
