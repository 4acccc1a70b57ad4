/*
 * Stand-in for the media engine's SimpleExoPlayer, under the name the app calls (c.e.b.b.o0); a plain
 * player that decodes and draws nothing. Its core is v (c_4); this class holds the surfaces and the
 * video, text, metadata and audio listener sets, and tells them about the media that v reads.
 * Everything runs on the Looper given to the constructor.
 */
package c.e.b.b;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import c.e.b.b.y0.w;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class o0 implements h0 {
    /** The core player. */
    public final v c_4;
    /** The Handler for events, on the player's Looper. */
    public final Handler d;
    /** Follows the video surface handed over through s or t. */
    public final SurfaceListener e = new SurfaceListener();
    /** Video listeners: told the video size and the first frame. */
    public final Set<c_2> f = new CopyOnWriteArraySet<>();
    /** Text outputs: no subtitles are decoded, so they hear nothing. */
    public final Set<c.e.b.b.z0.l.a_2> h = new CopyOnWriteArraySet<>();
    /** Metadata outputs: no metadata is decoded, so they hear nothing. */
    public final Set<c.e.b.b.w0.e_2> i_2 = new CopyOnWriteArraySet<>();
    /** Video decoder listeners: nothing is decoded, so they hear nothing. */
    public final Set<c.e.b.b.e1.q> j = new CopyOnWriteArraySet<>();
    /** Audio listeners: told the audio session id. */
    public final Set<c.e.b.b.r0.n> k = new CopyOnWriteArraySet<>();
    /** The bandwidth meter given to the constructor. */
    public final c.e.b.b.c1.f_2 l_2;
    /** The analytics collector, listening to the media source. */
    public final c.e.b.b.q0.a_2 m = new c.e.b.b.q0.a_2();
    /** The audio focus manager. */
    public final FocusManager n = new FocusManager();
    public Surface q;
    public boolean r;
    public SurfaceHolder s;
    public TextureView t;
    /** The media source being played. */
    public w A;
    /** The current subtitle cues. */
    public List<c.e.b.b.z0.b_2> B = Collections.emptyList();
    public final TaskManager D = new TaskManager();
    public boolean E;

    private final Context context;
    private final Looper looper;
    private boolean hasAudioSession;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Only the context, bandwidth meter and Looper are used. No renderers, track selection, load
     * control or DRM are set up, unlike ExoPlayer's SimpleExoPlayer.
     */
    public o0(Context context, q renderersFactory, c.e.b.b.a1.f_2 trackSelector, o loadControl,
              Object drmSessionManager, c.e.b.b.c1.f_2 bandwidthMeter,
              c.e.b.b.q0.a_2.a_3 analyticsCollectorFactory, Looper looper) {
        this.context = context;
        this.looper = looper;
        this.l_2 = bandwidthMeter;
        this.d = new Handler(looper);
        this.c_4 = new v(this, context, looper);
    }

    /** playWhenReady. */
    public boolean b() {
        return c_4.playWhenReady;
    }

    /** Sets playWhenReady. */
    public void a(boolean playWhenReady) {
        c_4.setPlayWhenReady(playWhenReady);
    }

    /** Sets playWhenReady as the focus command allows (-1: do not play). */
    public void a(boolean playWhenReady, int playerCommand) {
        c_4.setPlayWhenReady(playWhenReady && playerCommand != -1);
    }

    /** Stop: idle, the clock stops; reset also drops the position and the media. */
    public void b(boolean reset) {
        c_4.stop(reset);
    }

    /** The timeline: empty until the media is read, else one seekable window. */
    public p0 g() {
        return new p0(!c_4.hasMedia);
    }

    /** The position in ms. */
    public long h() {
        return c_4.position();
    }

    /** The window index: there is one window. */
    public int d() {
        // This is always 0 because the timeline holds at most one window; ExoPlayer reports the
        // window being played.
        return 0;
    }

    /** Seeks to a position in ms (-9223372036854775807, unset, is 0). */
    public void a(long positionMs) {
        c_4.seekTo(positionMs);
    }

    /** Seeks in the one window. */
    public void a(int windowIndex, long positionMs) {
        c_4.seekTo(positionMs);
    }

    public int getPlaybackState() {
        return c_4.state;
    }

    /** The duration in ms, or -9223372036854775807 when unknown. */
    public long getDuration() {
        return c_4.durationMs;
    }

    public void setPlaybackParameters(g0 params) {
        c_4.setParameters(params);
    }

    public g0 getPlaybackParameters() {
        return c_4.parameters;
    }

    /** Warns when called off the player's thread. */
    public void j() {
        if (Looper.myLooper() != looper) {
            c.e.b.b.d1.l.d("SimpleExoPlayer", "Player is accessed on the wrong thread.");
        }
    }

    /** Stops following the surface holder and texture view. */
    public void i() {
        if (t != null) {
            if (t.getSurfaceTextureListener() == e) {
                t.setSurfaceTextureListener(null);
            }
            t = null;
        }
        if (s != null) {
            s.removeCallback(e);
            s = null;
        }
    }

    /** Sets the video surface, releasing the previous one if the player owned it. */
    public void a(Surface surface, boolean ownsSurface) {
        if (q != null && r && q != surface) {
            q.release();
        }
        q = surface;
        r = ownsSurface;
    }

    /** Tells the video listeners of a new surface size. */
    public void a(int width, int height) {
        if (width != surfaceWidth || height != surfaceHeight) {
            surfaceWidth = width;
            surfaceHeight = height;
            for (c_2 listener : f) {
                listener.a(width, height);
            }
        }
    }

    /** Removes an event listener. */
    public void a(h0.b_2 listener) {
        c_4.removeListener(listener);
    }

    /** Adds an event listener. */
    public void b(h0.b_2 listener) {
        c_4.addListener(listener);
    }

    /** Adds a metadata output. */
    public void a(c.e.b.b.w0.e_2 output) {
        i_2.add(output);
    }

    /** Called by v when the media is read: the audio session (once), the video size and first frame. */
    void onMediaRead(int width, int height) {
        if (!hasAudioSession) {
            hasAudioSession = true;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The session id comes straight from AudioManager and reaches the audio listeners once
            // per player. ExoPlayer reports the id its audio renderer uses.
            int sessionId = audioManager.generateAudioSessionId();
            for (c.e.b.b.r0.n listener : k) {
                listener.b(sessionId);
            }
        }
        if (width > 0 && height > 0) {
            for (c_2 listener : f) {
                // Rotation 0 and pixel ratio 1 are fixed here, and the first-frame callback fires
                // with no frame drawn. ExoPlayer reports what its video renderer decodes and
                // shows.
                listener.a(width, height, 0, 1f);
            }
            for (c_2 listener : f) {
                listener.b();
            }
        }
    }

    /** VideoListener. */
    public interface c_2 {
        /** Video size changed. */
        default void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        /** Surface size changed. */
        default void a(int width, int height) {
        }

        /** First frame rendered. */
        default void b() {
        }
    }

    /** Keeps q and the surface size current as the app's surface comes and goes. */
    public final class SurfaceListener implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            a(holder.getSurface(), false);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            a(width, height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            a((Surface) null, false);
            a(0, 0);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            a(new Surface(surfaceTexture), true);
            a(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            a(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            a((Surface) null, true);
            a(0, 0);
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }

    /** The audio focus manager: the app asks for focus itself, so this one always lets the player play. */
    public static final class FocusManager {
        /** On stop: there is no focus to give up. */
        public void a() {
        }

        /** On prepare: 1, play when ready. */
        public int b(boolean playWhenReady) {
            // This always returns 1, play when ready, and makes no focus request, unlike
            // ExoPlayer's AudioFocusManager.
            return 1;
        }
    }

    /** The priority task manager: nothing here waits on playback. */
    public static final class TaskManager {
        public void b(int priority) {
        }
    }
}
