/*
 * Stand-in for the media engine's ExoPlayerImpl, under the name the app calls (c.e.b.b.v): the core
 * of a plain player that decodes and draws nothing. It keeps playWhenReady, the playback state
 * (1 idle, 2 buffering, 3 ready, 4 ended) and a position that moves with the clock while ready and
 * playing; preparing reads the media's duration and video size with MediaMetadataRetriever.
 * Everything runs on the Looper it is given.
 */
package c.e.b.b;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import c.e.b.b.y0.m;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class v {
    static final long TIME_UNSET = -9223372036854775807L;
    private static final int MSG_PREPARE = 0;
    private static final int MSG_END = 1;

    /** Whether a prepare is pending; the app's inlined prepare sets it, reading the media clears it. */
    public boolean o;
    /** Operations not yet done; the app's inlined prepare counts one up, reading the media one down. */
    public int n_2;
    /** The internal player: e.h.a is the Handler that takes the prepare message (what 0, obj the source). */
    public final InternalPlayer e;

    private final o0 owner;
    private final Context context;
    private final List<h0.b_2> listeners = new CopyOnWriteArrayList<>();
    boolean playWhenReady;
    int state = 1;
    long durationMs = TIME_UNSET;
    boolean hasMedia;
    g0 parameters = new g0(1f, 1f);
    private long basePositionMs;
    private long baseRealtimeMs;
    private boolean released;

    v(o0 owner, Context context, Looper looper) {
        this.owner = owner;
        this.context = context;
        e = new InternalPlayer(new HandlerWrapper(new Handler(looper, this::handleMessage)));
    }

    /** Release: stops the timers and drops pending messages. */
    public void j() {
        fold();
        released = true;
        e.h.a.removeCallbacksAndMessages(null);
    }

    /** The playback info that a prepare starts from: the given state, at 0 if resetPosition, without media if resetState. */
    public f0 a(boolean resetPosition, boolean resetState, int playbackState) {
        return new f0(playbackState, resetPosition ? 0 : position(), !resetState);
    }

    /** Applies a playback info and tells the listeners of a state change. */
    public void a(f0 info, boolean positionDiscontinuity, int discontinuityReason, int timelineChangeReason,
                  boolean seekProcessed) {
        fold();
        basePositionMs = info.positionMs;
        if (!info.keepsMedia) {
            durationMs = TIME_UNSET;
            hasMedia = false;
        }
        setState(info.state);
    }

    void addListener(h0.b_2 listener) {
        listeners.add(listener);
    }

    void removeListener(h0.b_2 listener) {
        listeners.remove(listener);
    }

    long position() {
        long pos = basePositionMs;
        // The position is extrapolated from elapsedRealtime times speed, whereas ExoPlayer takes
        // it from its renderers. For example, base 1000 ms with 2000 ms elapsed at speed 1.5 gives
        // 4000 ms, which is then capped at the duration.
        if (state == 3 && playWhenReady) {
            pos += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * parameters.speed);
        }
        return durationMs != TIME_UNSET && pos > durationMs ? durationMs : pos;
    }

    void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        fold();
        this.playWhenReady = playWhenReady;
        for (h0.b_2 listener : listeners) {
            listener.a(playWhenReady, state);
        }
        scheduleEnd();
    }

    /** Seeks in the one window; TIME_UNSET is the default position 0. */
    void seekTo(long positionMs) {
        long pos = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        if (durationMs != TIME_UNSET) {
            pos = Math.min(pos, durationMs);
        }
        fold();
        basePositionMs = pos;
        setState(state == 4 && (durationMs == TIME_UNSET || pos < durationMs) ? 3 : state);
    }

    /** Stop: idle, the clock stops; the position and media are dropped only if reset. */
    void stop(boolean reset) {
        fold();
        if (reset) {
            basePositionMs = 0;
            durationMs = TIME_UNSET;
            hasMedia = false;
        }
        setState(1);
    }

    void setParameters(g0 parameters) {
        fold();
        this.parameters = parameters;
        for (h0.b_2 listener : listeners) {
            listener.a(parameters);
        }
        scheduleEnd();
    }

    private boolean handleMessage(Message msg) {
        if (released) {
            return true;
        }
        if (msg.what == MSG_PREPARE) {
            // The media is read synchronously on the player's Looper with MediaMetadataRetriever,
            // unlike ExoPlayer, which loads through its media source on a playback thread.
            prepare(msg.obj instanceof m ? ((m) msg.obj).getUri() : null);
        } else if (msg.what == MSG_END && state == 3 && durationMs != TIME_UNSET) {
            if (position() >= durationMs) {
                setState(4);
            } else {
                scheduleEnd();
            }
        }
        return true;
    }

    /** Reads the media and makes the player ready, unless stopped since or a newer prepare waits. */
    private void prepare(Uri uri) {
        if (state != 2 || e.h.a.hasMessages(MSG_PREPARE)) {
            return;
        }
        o = false;
        if (n_2 > 0) {
            n_2--;
        }
        long duration = TIME_UNSET;
        int width = 0;
        int height = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri == null ? null : uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(context, uri);
            }
            duration = number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), TIME_UNSET);
            width = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            height = (int) number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
        } catch (RuntimeException ex) {
            Log.w("ExoPlayerImpl", "cannot read " + uri + ": " + ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        fold();
        durationMs = duration;
        hasMedia = true;
        owner.onMediaRead(width, height);
        if (state == 2) {
            setState(3);
        }
    }

    private static long number(String value, long unknown) {
        try {
            return value == null ? unknown : Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return unknown;
        }
    }

    /** Moves the position base to now, so that a change takes effect from here. */
    private void fold() {
        basePositionMs = position();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        fold();
        if (state != newState) {
            state = newState;
            for (h0.b_2 listener : listeners) {
                listener.a(playWhenReady, newState);
            }
        }
        scheduleEnd();
    }

    /** Schedules the end message for the moment the position reaches the duration. */
    private void scheduleEnd() {
        Handler handler = e.h.a;
        handler.removeMessages(MSG_END);
        if (released || state != 3 || durationMs == TIME_UNSET) {
            return;
        }
        long remaining = durationMs - position();
        if (remaining <= 0) {
            handler.sendEmptyMessage(MSG_END);
        } else if (playWhenReady) {
            // For example, 3000 ms left at speed 2 schedules the end in 1500 ms. ExoPlayer instead
            // ends when its renderers reach the end of the stream.
            handler.sendEmptyMessageDelayed(MSG_END, (long) Math.ceil(remaining / parameters.speed));
        }
    }

    /** The internal player, which holds the Handler. */
    public static final class InternalPlayer {
        public final HandlerWrapper h;

        InternalPlayer(HandlerWrapper h) {
            this.h = h;
        }
    }

    /** Holds the internal Handler. */
    public static final class HandlerWrapper {
        public final Handler a;

        HandlerWrapper(Handler a) {
            this.a = a;
        }
    }
}
