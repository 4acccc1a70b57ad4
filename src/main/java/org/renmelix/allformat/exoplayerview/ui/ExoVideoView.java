/*
 * A FrameLayout that plays a video from a path or URL and overlays a playback controller,
 * subtitles, a shutter, a first-frame cover and volume and brightness gesture panels. The play
 * methods call preparePlayback, which builds the player through initPlayer on first use. It then
 * picks a media source by the URI's file suffix, requests audio focus and seeks. initPlayer ends
 * in attachPlayer, which binds the video surface and registers PlayerListener. PlayerListener's
 * callbacks then drive the cover, shutter, subtitles, aspect ratio and controller visibility.
 * Several fields are static, so every instance shares them and the last writer wins. handleScroll,
 * onScrollEnd and onDoubleTap are not called from this class and expect a caller to feed them
 * gesture events.
 */
package org.renmelix.allformat.exoplayerview.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import c.e.b.b.a1.d_2;
import c.e.b.b.a1.f_2;
import c.e.b.b.c1.k;
import c.e.b.b.c1.p;
import c.e.b.b.c1.r;
import c.e.b.b.c1.t;
import c.e.b.b.d1.b0;
import c.e.b.b.f0;
import c.e.b.b.g0;
import c.e.b.b.h0;
import c.e.b.b.o;
import c.e.b.b.o0;
import c.e.b.b.p0;
import c.e.b.b.q;
import c.e.b.b.v;
import c.e.b.b.y0.k0.h;
import c.e.b.b.y0.m;
import c.e.b.b.y0.w;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;

import f.a.a.database.VideoUtils;
import app.ui.animation.ViewAnimator;
import f.a.a.c.playback.ParcelableText;
import f.a.a.c.playback.PlayerEventLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.renmelix.allformat.exoplayerview.widget.SuperAspectRatioFrameLayout;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.devine_service.BackgroundPlay;
import org.renmelix.allformat.videoplayer.devine_service.playBack;

/**
 * Many members are public and some are static, so outside code and other instances can read or
 * replace the same panels, audio manager and mode flags that this view relies on.
 */
@TargetApi(17)
public class ExoVideoView extends FrameLayout {

    /**
     * Built in the constructor and handed to requestAudioFocus in preparePlayback. Focus is
     * abandoned with this same object in releasePlayer and in onDetachedFromWindow.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Static and shared by all instances. Each constructor overwrites it, and releasePlayer sets
     * it to null for every view. Until preparePlayback fetches it again, syncProgressBars returns
     * early.
     */
    public static AudioManager audioManager = null;
    /**
     * A compile-time false constant, so every Log call guarded by it is skipped.
     */
    public static final boolean DEBUG = false;
    public ProgressBar volumeProgressBar;
    /**
     * Recomputed on each layout of the video surface as 75% of its shorter side. For a 1080 by
     * 1920 surface it is 810. It is the maximum of both gesture progress bars and the divisor that
     * turns their progress into a 0..1 fraction.
     */
    public int maxGestureLength;
    public ProgressBar brightnessProgressBar;
    public ImageView volumeImageView;
    /**
     * Static, like brightnessLayout below, so the panels of the most recently constructed view are
     * the ones every instance shows and hides.
     */
    public static RelativeLayout volumeLayout;
    public static RelativeLayout brightnessLayout;
    public int screenWidth;
    /**
     * Static and assigned in the constructor. The play methods copy it into controlView.centerInfo
     * and then hide it.
     */
    public static TextView centerInfoView = null;
    public ImageView controlAnimationView;
    /**
     * Only one control-icon animation runs at a time. showControlIcon ends any running animator
     * before it replaces this field.
     */
    public ValueAnimator controlAnimator;
    /**
     * One static instance shared by every view. initPlayer hands it to the track selector, and
     * createDataSourceFactory(true) hands it to the data sources, so all of them work against the
     * same meter.
     */
    public static final p bandwidthMeter = new p(
            null, new SparseArray<Long>(), 2000, c.e.b.b.d1.e_2.a, false);
    /**
     * The constructor reads this from the "fullscreen" attribute, so the last inflated view sets
     * it for all instances.
     */
    public static boolean popupMode = false;
    public static boolean pathEnabled = false;
    public static BassBoost bassBoost = null;
    public static Equalizer equalizer = null;
    public static PresetReverb presetReverb = null;

    /**
     * The result of onTouchEvent is dropped, so callers cannot tell whether the touch toggled the
     * controller.
     */
    public void forwardTouchEvent(MotionEvent event) {
        onTouchEvent(event);
    }

    public boolean isControllerShowing() {
        return controlView != null && controlView.isShowing();
    }
    public static int accentColor = Color.parseColor("#4CAF50");


    /**
     * Pauses playback and records where it stopped, so resumeWithRewind can restart there after a
     * transient focus loss. If player.b() reports false, only paused is set to true.
     * resumeWithRewind then refuses to resume, so regaining focus does not start a video the user
     * had already stopped.
     */
    public void pausePlayback() {
        if (player != null) {
            if (player.b()) {
                p0 timeline = player.g();
                // The position is stored only when the timeline is non-empty and its window at
                // windowIndex passes the check. Otherwise resumePosition keeps its earlier value.
                // The window field is created in initPlayer, so it exists whenever initPlayer made
                // the player.
                if (timeline != null && !timeline.e()
                        && timeline.a(windowIndex, window).a) {
                    resumePosition = player.h();
                }
                player.a(false);
                paused = false;
            } else {
                paused = true;
            }
        }
    }

    /**
     * One listener instance for the lifetime of the view. attachPlayer hands it to each player it
     * binds and passes it to the outgoing player first.
     */
    public final PlayerListener playerListener;
    /**
     * A TextureView or a SurfaceView, chosen once in the constructor. attachPlayer branches on
     * which one it is.
     */
    public final View videoSurfaceView;
    /**
     * preparePlayback shows a frame taken from the media here. PlayerListener hides it once state
     * 3 is reported while play was requested.
     */
    public final ImageView frameCover;
    /**
     * Hidden by PlayerListener.b() and shown again when attachPlayer receives a null player.
     */
    public final View shutterView;
    public final SubtitleView subtitleView;
    public final ExoVideoPlaybackControlView controlView;

    @SuppressLint("ResourceType")
    public ExoVideoView(Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        boolean controlTopWrapper = true;
        useController = true;
        paused = false;
        // The three branches handle transient loss, gain and permanent loss. On gain and on
        // permanent loss, the background or popup service is toggled first when either mode is
        // active.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // pausePlayback records resumePosition here, so a later AUDIOFOCUS_GAIN can resume
                // through resumeWithRewind about half a second earlier.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    pausePlayback();
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                    // preferences is assigned later in the constructor. That is fine because this
                    // listener is only registered by requestAudioFocus in preparePlayback, after
                    // construction. The "backgroundFlag" preference takes precedence over
                    // popupMode when choosing which service to toggle.
                    if (preferences.getBoolean("backgroundFlag", false) || popupMode) {
                        if (preferences.getBoolean("backgroundFlag", false)) {
                            if (VideoUtils.backgroundPlayer != null) {
                                BackgroundPlay.togglePlayPause();
                            }
                        } else if (VideoUtils.popupPlayer != null) {
                            playBack.togglePlayPause();
                        }
                    }
                    resumeWithRewind();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    // When the background flag or popup mode is set, the service is toggled and
                    // the position is saved through pausePlayback. Otherwise pausePlayer is used,
                    // which changes neither paused nor resumePosition, so focus regain then
                    // rewinds to whatever resumePosition held before.
                    if (preferences.getBoolean("backgroundFlag", false) || popupMode) {
                        if (preferences.getBoolean("backgroundFlag", false)) {
                            if (VideoUtils.backgroundPlayer != null) {
                                BackgroundPlay.togglePlayPause();
                            }
                        } else if (VideoUtils.popupPlayer != null) {
                            playBack.togglePlayPause();
                        }
                        pausePlayback();
                        return;
                    }
                    pausePlayer();
                }
            }
        };
        // These two defaults also serve as the fallbacks in the attribute branch, so a layout that
        // sets neither attribute gets 5000 ms rewind and 15000 ms fast-forward.
        int controllerFastForwardIncrementMs = 15000;
        float controlTopWrapperTextSize = Float.MIN_VALUE;
        int controllerRewindIncrementMs = 5000;
        boolean useTextureView;
        int resizeMode;
        int controllerShowTimeoutMs;

        if (attrs != null) {
            // Attributes are read by index. recycle sits in finally so the TypedArray is returned
            // even if a getter throws.
            TypedArray a = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.ExoVideoView, 0, 0);
            try {
                useController = a.getBoolean(7, useController);
                popupMode = a.getBoolean(1, popupMode);
                useTextureView = a.getBoolean(8, false);
                resizeMode = a.getInt(3, 0);
                controllerRewindIncrementMs = a.getInt(4, 5000);
                controllerFastForwardIncrementMs = a.getInt(0, 15000);
                controllerShowTimeoutMs = a.getInt(5, 5000);
                controlTopWrapper = a.getBoolean(2, true);
                controlTopWrapperTextSize = a.getDimension(6, Float.MIN_VALUE);
            } finally {
                a.recycle();
            }
        } else {
            // Only these three locals have no initializer, so Java's definite-assignment rule
            // requires them to be set here when there are no attributes.
            controllerShowTimeoutMs = 5000;
            useTextureView = false;
            resizeMode = 0;
        }

        // Must run before any findViewById below, because every child view comes from this layout
        // attached to this view.
        LayoutInflater.from(getContext()).inflate(R.layout.play_exo_video_view,
                this);
        playerListener = new PlayerListener(this);

        aspectRatioLayout =
                (SuperAspectRatioFrameLayout) findViewById(R.id.videoFrame);
        // The same call as the public setResizeMode. The attribute default of 0 is applied when
        // the layout gives no value.
        aspectRatioLayout.setResizeMode(resizeMode);

        frameCover = (ImageView) findViewById(R.id.frameCover);

        shutterView = findViewById(R.id.shutter);

        subtitleView = (SubtitleView) findViewById(R.id.subtitles);
        subtitleView.a();
        subtitleView.b();

        // The audio-focus listener reads the "backgroundFlag" boolean from this file. A missing
        // key counts as false.
        preferences = getContext().getSharedPreferences("share", Context.MODE_PRIVATE);

        centerInfoView = (TextView) findViewById(R.id.centerInfo);
        // Both branches load the same controller and pass popupMode to it. The only difference is
        // that popup mode hides the shared center info view.
        if (popupMode) {
            centerInfoView.setVisibility(GONE);
            controlView = (ExoVideoPlaybackControlView) findViewById(R.id.control);
            controlView.setPopupMode(popupMode);
        } else {
            controlView = (ExoVideoPlaybackControlView) findViewById(R.id.control);
            controlView.setPopupMode(popupMode);
        }
        controlView.setTopWrapperTextSize(controlTopWrapperTextSize);
        controlView.setPortrait(controlTopWrapper);
        // The controller starts hidden. updateControllerVisibility, called from attachPlayer and
        // from PlayerListener, decides later when it appears.
        controlView.hide();
        controlView.setRewindIncrementMs(controllerRewindIncrementMs);
        controlView.setFastForwardIncrementMs(controllerFastForwardIncrementMs);
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;


        View surfaceView = useTextureView ? new TextureView(context) : new SurfaceView(context);
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        videoSurfaceView = surfaceView;
        // Inserted at index 0, so the video surface is drawn first and every other child of the
        // aspect-ratio layout sits above it.
        aspectRatioLayout.addView(videoSurfaceView, 0);

        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Layout callbacks only fire after the constructor returns, so volumeProgressBar and
        // brightnessProgressBar, which are looked up further down, are already set when this runs.
        videoSurfaceView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int width = right - left;
                final int height = bottom - top;
                // For example, a 720 by 1280 layout gives min(720, 1280) * 0.75 = 540. The bars'
                // maximum becomes 540, and syncProgressBars rescales their progress to it.
                maxGestureLength = (int) (Math.min(width, height) * 0.75f);
                if (DEBUG)
                    Log.d(TAG, "maxGestureLength = " + maxGestureLength);
                volumeProgressBar.setMax(maxGestureLength);
                brightnessProgressBar.setMax(maxGestureLength);
                syncProgressBars();

                // screenWidth is only updated outside popup mode and only when the context
                // is an Activity. Otherwise it keeps its previous value, which is 0 on a fresh
                // view. handleScroll and onDoubleTap split the screen using this value.
                if (!popupMode) {
                    DisplayMetrics dm = new DisplayMetrics();
                    if(!(getContext() instanceof Activity)) return;
                    ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                }
            }
        });

        // These lookups run after the layout listener is registered but before any layout happens.
        // The listener uses them, and so do handleScroll and the indicator methods.
        volumeProgressBar = (ProgressBar) findViewById(R.id.volumeProgressBar);
        brightnessProgressBar = (ProgressBar) findViewById(R.id.brightnessProgressBar);
        volumeImageView = (ImageView) findViewById(R.id.volumeImageView);
        brightnessImageView = (ImageView) findViewById(R.id.brightnessImageView);
        volumeLayout = (RelativeLayout) findViewById(R.id.volumeRelativeLayout);
        brightnessLayout = (RelativeLayout) findViewById(R.id.brightnessRelativeLayout);
        controlAnimationView = (ImageView) findViewById(R.id.controlAnimationView);

    }

    /**
     * Converts the current music-stream volume and screen brightness into progress on the gesture
     * bars, so a drag continues from the real level. For example, volume 6 of 15 with a bar
     * maximum of 810 gives 0.4 * 810 = 324.
     */
    public final void syncProgressBars() {
        if (audioManager == null) return;
        float volumeMax = volumeProgressBar.getMax();
        volumeProgressBar.setProgress((int)
                ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * volumeMax));

        // Brightness starts at the window's own value, or at the system's setting (0..255)
        // while the window follows the system.
        float brightness = getContext() instanceof Activity ? ((Activity) getContext()).getWindow().getAttributes().screenBrightness : -1f;
        // Only negative window values fall back to the system setting. For example, a system
        // brightness of 128 gives 128 / 255 ≈ 0.502, which is progress 406 on an 810 bar. The
        // default of 255 maps to full progress.
        if (brightness < 0)
            brightness = Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
        brightnessProgressBar.setProgress((int)
                (brightnessProgressBar.getMax() * brightness));

    }

    public static boolean legacyMode;
    public PlayerEventLogger eventLogger;
    /**
     * Created by initPlayer or supplied through setPlayer, and set back to null by releasePlayer.
     * Most methods below dereference it without a null check.
     */
    public o0 player;
    public f_2 trackSelector;
    public boolean useController;
    /**
     * Built once by initPlayer with the shared bandwidth meter and kept across releases.
     * Progressive sources use it, and DASH and SmoothStreaming use it for their chunk factories,
     * while their manifests load through a separate factory built without the meter.
     */
    public k.a_2 dataSourceFactory;
    public final SuperAspectRatioFrameLayout aspectRatioLayout;

    /**
     * Unlike pausePlayback, this records no resumePosition and leaves paused unchanged.
     */
    public void pausePlayer() {
        if (player != null) player.b(false);
    }

    public void refreshController() {
        if (controlView != null) {
            controlView.refresh();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the controller is in use, every key event goes to it, and this view's own key
        // handling is skipped even when the controller does not consume the event.
        return useController ? controlView.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    public void showController() {
        controlView.show();
    }

    public void hideController() {
        controlView.hide();
    }

    public void setResizeMode(int resizeMode) {
        aspectRatioLayout.setResizeMode(resizeMode);
    }

    /**
     * Saves the window index and resets resumePosition, tears the player down, then clears player,
     * trackSelector and eventLogger. handler, window and dataSourceFactory survive, so the next
     * preparePlayback reuses them when it calls initPlayer again.
     */
    public void releasePlayer() {
        if (player != null) {
            windowIndex = player.d();
            resumePosition = -9223372036854775807L;
            player.j();
            player.n.a();
            player.c_4.j();
            player.i();
            if (player.q != null) {
                if (player.r) {
                    player.q.release();
                }
                player.q = null;
            }
            if (player.A != null) {
                ((m) player.A).a(player.m);
                player.A = null;
            }
            if (player.E) {
                c.c.a.f.a_2.a(player.D);
                player.D.b(0);
                player.E = false;
            }
            ((p) player.l_2).c_4.a(player.m);
            player.B = Collections.emptyList();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
        // Because audioManager is static, this abandons focus and clears the manager for every
        // instance, not just this one.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
            audioManager = null;
        }
    }

    public boolean getUseController() {
        return useController;
    }

    /**
     * Does nothing when the value is unchanged. Turning the controller off hides it and detaches
     * it from the player. Turning it back on reattaches the current player.
     */
    public void setUseController(boolean useController) {
        if (this.useController != useController) {
            this.useController = useController;
            if (useController) {
                controlView.setPlayer(player);
            } else {
                controlView.hide();
                controlView.setPlayer(null);
            }
        }
    }

    /**
     * Passes forceReset as false, so giving the player that is already attached does nothing.
     */
    public void setPlayer(o0 player) {
        this.attachPlayer(player, false);
    }

    @SuppressLint("WrongConstant")
    public final void attachPlayer(o0 player, boolean forceReset) {
    if (this.player != player||forceReset) {
        // The outgoing player is handled before the field is overwritten, because afterwards there
        // is no reference left to it.
        if (this.player != null) {
            this.player.a(this.playerListener);
            this.player.j();
            this.player.i();
            this.player.a((Surface)null, false);
            this.player.a(0, 0);
        }

        this.player = player;
        if (this.useController) {
            controlView.setPlayer(player);
        }

        if (player != null) {
            // If the texture is not available yet, a null surface and a 0 by 0 size are passed.
            // The listener installed on the texture view just before is the only later hook for
            // the real surface.
            if (this.videoSurfaceView instanceof TextureView) {
                TextureView textureView = (TextureView)this.videoSurfaceView;
                player.j();
                player.i();
                player.t = textureView;
                if (textureView == null) {
                    player.a((Surface)null, true);
                    player.a(0, 0);
                } else {
                    if (textureView.getSurfaceTextureListener() != null) {
                        c.e.b.b.d1.l.d("SimpleExoPlayer", "Replacing existing SurfaceTextureListener.");
                    }

                    textureView.setSurfaceTextureListener(player.e);
                    SurfaceTexture surfaceTexture = textureView.isAvailable() ? textureView.getSurfaceTexture() : null;
                    if (surfaceTexture == null) {
                        player.a((Surface)null, true);
                        player.a(0, 0);
                    } else {
                        player.a(new Surface(surfaceTexture), true);
                        player.a(textureView.getWidth(), textureView.getHeight());
                    }
                }
                textureView.setTransform(getMatrix());
                textureView.invalidate();
            } else if (this.videoSurfaceView instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView)this.videoSurfaceView;
               SurfaceHolder surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
                player.j();
                player.i();
                player.s = surfaceHolder;
                if (surfaceHolder == null) {
                    player.a((Surface)null, false);
                    player.a(0, 0);
                } else {
                    surfaceHolder.addCallback(player.e);
                    Surface surface = surfaceHolder.getSurface();
                    if (surface != null && surface.isValid()) {
                        player.a(surface, false);
                        // The size comes from the holder's current surface frame, not from the
                        // view's measured size.
                        Rect surfaceFrame = surfaceHolder.getSurfaceFrame();
                        player.a(surfaceFrame.width(), surfaceFrame.height());
                    } else {
                        player.a((Surface)null, false);
                        player.a(0, 0);
                    }
                }
            }

            // Video listener
            player.f.clear();
            if (playerListener != null) {
                player.f.add(playerListener);
            }
            player.b(playerListener);
            // Text output
            player.h.clear();
            if (playerListener != null) {
                if (!player.B.isEmpty()) {
                    playerListener.a(player.B);
                }
                player.h.add(playerListener);
            }
            // Passes false, so the controller appears only if the player's state keeps it open.
            this.updateControllerVisibility(false);
        } else {
            // With no player, the shutter covers the surface and the controller is hidden.
            this.shutterView.setVisibility(VISIBLE);
            controlView.hide();
        }
    }
}

    /**
     * A static form of the method below, which PlayerListener calls with the enclosing view.
     */
    public static void updateControllerVisibility(ExoVideoView view, boolean force) {
        view.updateControllerVisibility(force);
    }

    /**
     * The controller stays open with timeout 0 when the state is 1 or 4 or when player.b() is
     * false. Otherwise it uses controllerShowTimeoutMs. For example, in state 3 with player.b()
     * true, a hidden controller and force false, the timeout becomes 5000 by default and show is
     * not called.
     */
    public final void updateControllerVisibility(boolean force) {
        if (useController && player != null) {
            int playbackState = player.getPlaybackState();
            boolean showIndefinitely =
                    playbackState == 1 || playbackState == 4 || !player.b();
            // A controller shown with a timeout of 0 or less is one this method pinned open. It is
            // shown again below, so the new timeout is applied when the pinned condition ends.
            boolean wasShowingIndefinitely = controlView.isShowing() && controlView.getShowTimeoutMs() <= 0;
            controlView.setShowTimeoutMs(showIndefinitely ? 0 : controllerShowTimeoutMs);
            if (force || showIndefinitely || wasShowingIndefinitely) {
                controlView.show();
            }
        }
    }


    public void setControllerVisibilityListener(ExoVideoPlaybackControlView.VisibilityListener listener) {

        if (controlView != null) {
            controlView.setVisibilityListener(listener);
        }
    }

    public void setPortrait(final boolean portrait) {
        if (controlView != null) {
            controlView.setPortrait(portrait);
        }
    }

    public ExoVideoPlaybackControlView getController() {
        return controlView;
    }

    /**
     * Saved by releasePlayer from the outgoing player. pausePlayback reads the timeline window at
     * this index.
     */
    public int windowIndex;
    /**
     * Set by pausePlayback, and reset by releasePlayer and when PlayerListener sees state 4.
     * resumeWithRewind seeks from it.
     */
    public long resumePosition;

    /**
     * Restarts half a second before the saved position, clamped at 0. For example, 12000 ms
     * resumes at 11500, and 300 ms resumes at 0. It does nothing when player.b() is already true
     * or when paused shows the user had stopped playback.
     */
    public void resumeWithRewind() {
        if (player != null && !player.b() && !paused) {
            player.a(resumePosition - 500L >= 0L ? resumePosition - 500L : 0L);
            player.a(true);
        }
    }

    public ImageView brightnessImageView;

    public int getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    /**
     * Defaults to 5000 unless the attribute overrides it. The setter only stores the value, so the
     * controller sees it on the next updateControllerVisibility.
     */
    public int controllerShowTimeoutMs;

    public SharedPreferences preferences;


    @SuppressLint("WrongConstant")
    public void play(ParcelableText url) {

        // preparePlayback runs before centerInfo is wired. The static preview is updated only
        // outside popup mode.
        preparePlayback(url, true, -9223372036854775807L);
        controlView.centerInfo = centerInfoView;
        controlView.setScaleFactor(2.5f);
        if (!popupMode) {
            // mediaPreview is a static field of the controller class, so this sets the preview URI
            // shared by every controller.
            ExoVideoPlaybackControlView.mediaPreview.setUri(Uri.parse(url.value));
        }
        controlView.centerInfo.setVisibility(GONE);
    }

    @SuppressLint("WrongConstant")
    public void playWithPosition(ParcelableText url, long milli) {
        controlView.centerInfo = centerInfoView;
        if (milli == 0) {
            preparePlayback(url, true, -9223372036854775807L);
        } else {
            preparePlayback(url, true, milli);
        }
        controlView.setScaleFactor(2.5f);

        controlView.centerInfo.setVisibility(GONE);
    }

    @SuppressLint("WrongConstant")
    public void playFromPosition(ParcelableText url, long milli) {
        // milli is passed straight through, so 0 seeks to the start. The preview URI is set only
        // outside popup mode.
        preparePlayback(url, true, milli);
        controlView.centerInfo = centerInfoView;
        controlView.setScaleFactor(2.5f);
        if (!popupMode) {
            ExoVideoPlaybackControlView.mediaPreview.setUri(Uri.parse(url.value));
        }
        controlView.centerInfo.setVisibility(GONE);
    }

    /**
     * Delegates through the two-argument constructor, so it ends with no attributes and
     * defStyleAttr 0.
     */
    public ExoVideoView(Context context) {
        this(context, null);
    }

    public ExoVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Created once in initPlayer and reused by pausePlayback to inspect the current timeline
     * window.
     */
    public p0.c_2 window;

    /**
     * True only after pausePlayback found the player not playing. resumeWithRewind checks it
     * before restarting.
     */
    public boolean paused;

    @SuppressLint("WrongConstant")
    public void updateVolumeIndicator() {
        float volumePercent = (float) volumeProgressBar.getProgress() / maxGestureLength;
        final int pic;
        if (volumePercent <= 0)
            pic = R.drawable.ic_volume_off_white_72dp;
        else if (volumePercent < 0.25)
            pic = R.drawable.ic_volume_mute_white_72dp;
        else if (volumePercent < 0.75)
            pic = R.drawable.ic_volume_down_white_72dp;
        else
            pic = R.drawable.ic_volume_up_white_72dp;
        volumeImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), pic));
        if (volumeLayout.getVisibility() != VISIBLE)
            ViewAnimator
                    .animateView(volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, true, 200L);
        if (brightnessLayout.getVisibility() == VISIBLE)
            brightnessLayout.setVisibility(GONE);
    }

    @SuppressLint("WrongConstant")
    public String handleScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        int currentVolume;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        if (!(Math.abs(e2.getY() - e1.getY()) <= 40) && !(Math.abs(distanceX) > Math.abs(distanceY))
                && player.getPlaybackState() != 4) {
            if (controlView.centerInfo.getVisibility() != VISIBLE) {
                // Integer half of screenWidth. When screenWidth is still 0, as in popup mode, any
                // touch at a positive x controls volume.
                if (e1.getX() > (screenWidth / 2)) {
                    // ProgressBar clamps progress to 0..max, so a long drag stops at the ends and
                    // the fraction below stays between 0 and 1.
                    volumeProgressBar.incrementProgressBy((int) distanceY);
                    float volumePercent = volumeProgressBar.getProgress() / (float) maxGestureLength;
                    // The fraction is truncated to a stream step. For example, progress 405 of 810
                    // with a maximum volume of 15 gives (int) 7.5 = 7.
                    currentVolume = (int) (maxVolume * volumePercent);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                            currentVolume, 0);
                    // The volume is set silently first. Only if reading it back gives a different
                    // value is it set again with the system volume UI shown.
                    if (currentVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                currentVolume, AudioManager.FLAG_SHOW_UI);
                    if (DEBUG)
                        Log.d(TAG, "onScroll().volumeControl, currentVolume = " + currentVolume);
                    final int pic;
                    if (volumePercent <= 0)
                        pic = R.drawable.ic_volume_off_white_72dp;
                    else if (volumePercent < 0.25)
                        pic = R.drawable.ic_volume_mute_white_72dp;
                    else if (volumePercent < 0.75)
                        pic = R.drawable.ic_volume_down_white_72dp;
                    else
                        pic = R.drawable.ic_volume_up_white_72dp;
                    // These static controller views are changed on every volume step, which
                    // affects the controller of every instance.
                    ExoVideoPlaybackControlView.volumeIconBackground.setBackground(getResources().getDrawable(R.drawable.circle));
                    ExoVideoPlaybackControlView.volumeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_up_white_36dp));
                    volumeImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), pic));
                    if (volumeLayout.getVisibility() != VISIBLE)
                        ViewAnimator
                                .animateView(volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, true, 200L);
                    if (brightnessLayout.getVisibility() == VISIBLE)
                        brightnessLayout.setVisibility(GONE);
                } else {
                    brightnessProgressBar.incrementProgressBy((int) distanceY);
                    // The fraction becomes the window's own brightness, which overrides the system
                    // level for this window only. For example, 203 of 810 gives about 0.251, which
                    // shows the medium icon.
                    float brightnessPercent = brightnessProgressBar.getProgress() / (float) maxGestureLength;
                    Activity activity = (Activity) getContext();
                    final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    attributes.screenBrightness = brightnessPercent;
                    activity.getWindow().setAttributes(attributes);
                    if (DEBUG)
                        Log.d(TAG, "onScroll().brightnessControl, currentBrightness = " + brightnessPercent);
                    final int pic;
                    if (brightnessPercent < 0.25)
                        pic = R.drawable.ic_brightness_low_white_72dp;
                    else if (brightnessPercent < 0.75)
                        pic = R.drawable.ic_brightness_medium_white_72dp;
                    else
                        pic = R.drawable.ic_brightness_high_white_72dp;

                    brightnessImageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), pic));
                    if (brightnessLayout.getVisibility() != VISIBLE)
                        ViewAnimator
                                .animateView(brightnessLayout, playBack.AnimationType.SCALE_AND_ALPHA, true, 200L);
                    if (volumeLayout.getVisibility() == VISIBLE)
                        volumeLayout.setVisibility(GONE);
                }
            }
            return "true,true";
        }

        return "false";
    }

    /**
     * With no player, both values are 0, so the result is two formatted zero times joined by a
     * slash.
     */
    public String formatPositionDuration() {

        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.h();
        return controlView.formatTime(position) + "/" + controlView.formatTime(duration);
    }

    public Boolean handleControllerTouch(MotionEvent event) {
        // Passes the event to the controller with a fixed second argument of 0.
        return controlView.handleTouch(event, 0.0F);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only ACTION_DOWN is consumed, and it toggles the controller. Outside popup mode, and
     * only inside an Activity, the system UI flags change with it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        if (!useController || player == null) return false;
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN) return false;
        if (controlView.isShowing()) {
            controlView.hide();

            if (!popupMode && getContext() instanceof Activity) {
                Activity activity = ((Activity) getContext());
                View decorView = activity.getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                // The flags are read, changed and written back, so other bits survive. Low profile
                // and both immersive flags are cleared, while fullscreen and hide-navigation are
                // set.
                uiOptions &= ~View.SYSTEM_UI_FLAG_LOW_PROFILE;
                uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } else {
            updateControllerVisibility(true);

            if (!popupMode && (getContext() instanceof Activity)) {
                Activity activity = (Activity) getContext();
                View decorView = activity.getWindow().getDecorView();
                // Replaces the whole flag set. This drops fullscreen and hide-navigation, so the
                // system bars return while the layout keeps its full-screen bounds.
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

        }
        return true;
    }


    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (!useController || player == null) {
            return false;
        }
        updateControllerVisibility(true);
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (audioManager != null)
            audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * Reacts to the player's callbacks through the enclosing view. The constructor argument is
     * ignored, and the empty overrides exist only to satisfy the interfaces.
     */
    public final class PlayerListener implements o0.c_2, c.e.b.b.z0.l.a_2, h0.b_2 {

        public PlayerListener(ExoVideoView view) {
        }

        @Override
        public void a() {

        }

        @Override
        public void a(p0 timeline, Object manifest, int reason) {

        }

        @Override
        public void a(c.e.b.b.y0.g0 trackGroups, c.e.b.b.a1.k trackSelections) {

        }

        @Override
        public void a(int width, int height) {

        }

        @Override
        public void a(boolean isLoading) {

        }

        @Override
        @SuppressLint("WrongConstant")
        public void a(boolean playWhenReady, int playbackState) {
            // The cover is hidden only for state 3 while play was requested, so a prepared but
            // paused video keeps showing the extracted frame.
            if (playWhenReady && 3 == playbackState) {
                frameCover.setVisibility(GONE);
            }
            if (playbackState == 4) {

                resumePosition = -9223372036854775807L;
            }
            // Every state or play change re-evaluates the controller without forcing it, so it
            // stays pinned while states 1 or 4 hold.
            updateControllerVisibility(ExoVideoView.this, false);
        }

        @Override
        public void a(int reason) {

        }

        @Override
        public void a(g0 playbackParameters) {

        }

        @Override
        public void a(c.e.b.b.r error) {

        }

        @SuppressLint("WrongConstant")
        @Override
        public void b() {
            shutterView.setVisibility(View.GONE);
        }

        @Override
        public void a(List<c.e.b.b.z0.b_2> cues) {
            subtitleView.a(cues);
        }

        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The ratio uses the displayed width, so non-square pixels are honoured. For example,
            // 1440 by 1080 with a pixel ratio of 1.333 gives about 1.777. A height of 0 falls back
            // to 1.0 instead of dividing by zero.
            aspectRatioLayout.setAspectRatio(height == 0 ? 1.0F : (width * pixelWidthHeightRatio) / height);
        }
    }


    public View getVideoSurfaceView() {
        return videoSurfaceView;
    }

    public ProgressBar getVolumeProgressBar() {
        return volumeProgressBar;
    }

    public void setExoPlayerCallbacks(ExoVideoPlaybackControlView.PlayerCallbacks listener) {
        controlView.setPlayerCallbacks(listener);
    }

    public void setBackListener(ExoVideoPlaybackControlView.ActionListener listener) {
        if (controlView != null) {
            controlView.setPortraitBackListener(listener);
        }
    }

    public void setFullScreenListener(ExoVideoPlaybackControlView.ActionListener listener) {
        if (controlView != null) {
            controlView.setFullScreenListener(listener);
        }
    }

    public void setOrientationListener(ExoVideoPlaybackControlView.OrientationListener listener) {
        // A null listener is ignored, so passing null cannot clear a listener set earlier.
        if (controlView != null && listener != null) {
            controlView.setOrientationListener(listener);
        }
    }

    public void setRewindIncrementMs(int rewindMs) {
        controlView.setRewindIncrementMs(rewindMs);
    }

    /**
     * pathEnabled is static, so this setting applies to every instance.
     */
    public void setPathEnabled(Boolean enabled) {
        pathEnabled = enabled;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {

        controlView.setFastForwardIncrementMs(fastForwardMs);
    }

    public void setDisplayName(String displayText) {
        if (controlView != null) {
            controlView.setDisplayName(displayText);
        }

    }

    public o0 getPlayer() {
        return player;
    }

    /**
     * Lazily creates handler, dataSourceFactory, window and trackSelector, which all persist
     * across releases. A new event logger and a new player are made on every call. It ends with a
     * forced attachPlayer, so the new player is bound to the surface even if the field already
     * held it.
     */
    public void initPlayer() {
        if (handler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so initPlayer must run
            // on a thread that has one, such as the main thread.
            handler = new Handler();
        }
        if (dataSourceFactory == null) {
            dataSourceFactory = createDataSourceFactory(true);
        }
        if (window == null) {
            window = new p0.c_2();
        }


        if (trackSelector == null) {
            trackSelector = new d_2(new c.e.b.b.a1.b_2.d_2(bandwidthMeter));
        }

        eventLogger = new PlayerEventLogger(trackSelector);

        Context context = getContext();

        q renderersFactory = new q(context);

        o loadControl = new o();
        Looper applicationLooper = b0.a();
        c.e.b.b.q0.a_2.a_3 analyticsCollectorFactory = new c.e.b.b.q0.a_2.a_3();

        c.e.b.b.c1.f_2 meter = c.c.a.f.a_2.a(context);
        this.player = new o0(context, renderersFactory, trackSelector, loadControl, null, meter,
                analyticsCollectorFactory, applicationLooper);

        this.player.b(eventLogger);

        // Each retainAll keeps at most the one existing entry equal to player.m and drops every
        // other listener before the logger is added.
        player.k.retainAll(Collections.singleton(player.m));
        if (eventLogger != null) {
            player.k.add(eventLogger);
        }

        player.j.retainAll(Collections.singleton(player.m));
        if (eventLogger != null) {
            player.j.add(eventLogger);
        }

        player.i_2.retainAll(Collections.singleton(player.m));
        if (eventLogger != null) {
            player.a((c.e.b.b.w0.e_2) eventLogger);
        }
        attachPlayer(player, true);
    }

    public Handler handler;


    /**
     * Shows a frame cover, builds a source chosen by the URI suffix, requests audio focus,
     * replaces any previous source and seeks. play only takes effect when focus is granted.
     * startPosition is passed to the seek at the end.
     */
    public void preparePlayback(ParcelableText item, boolean play, long startPosition) {
        if (player == null) {
            initPlayer();
        }
        setDisplayName(item.label);
        String itemPath = item.value;

        frameCover.setVisibility(VISIBLE);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // An empty header map is passed. A bitmap is shown only if the frame is extracted
            // without an exception.
            retriever.setDataSource(itemPath, new HashMap<String, String>());
            frameCover.setImageBitmap(retriever.getFrameAtTime());
            try {
                // Failures while releasing are swallowed, so a release error cannot hide a frame
                // that was already set.
                retriever.release();
            } catch (RuntimeException ex) {

            }
        } catch (Exception ex) {
            frameCover.setImageBitmap(null);
            try {
                retriever.release();
            } catch (Exception releaseEx) {
            }
        } catch (Throwable t) {
            try {
                retriever.release();
            } catch (Exception ex) {

            }
            // Non-Exception throwables are rethrown only after the retriever has been released.
            throw t;
        }

        Uri uri = Uri.parse(item.value);

        String lastSegment = b0.h(uri.getLastPathSegment());
        int type;
        // For example, "show.mpd" gives 0 (DASH), "list.m3u8" gives 2, "clip.isml/manifest" or
        // "clip.ism" gives 1 (SmoothStreaming), and anything else, such as "movie.mp4", gives 3.
        if (lastSegment.endsWith(".mpd")) {
            type = 0;
        } else if (lastSegment.endsWith(".m3u8")) {
            type = 2;
        } else if (lastSegment.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            type = 1;
        } else {
            type = 3;
        }

        m mediaSource;
        switch (type) {
            case 1:
                // The manifest loads through a factory without the bandwidth meter, while chunks
                // go through the shared dataSourceFactory.
                mediaSource = new SsMediaSource(null, uri, createDataSourceFactory(false),
                        new c.e.b.b.y0.m0.e.b_2(), new c.e.b.b.y0.m0.b_2.a_2(dataSourceFactory),
                        new c.e.b.b.y0.q(), new c.e.b.b.c1.u(3), 30000L, null);
                // The logger is attached to the source's events only when both a handler and a
                // logger exist.
                if (handler != null && eventLogger != null) {
                    mediaSource.c_4.a(handler, eventLogger);
                }
                break;
            case 0:
                mediaSource = new DashMediaSource(null, uri, createDataSourceFactory(false),
                        new c.e.b.b.y0.k0.k.c_2(), new h.a_2(dataSourceFactory),
                        new c.e.b.b.y0.q(), new c.e.b.b.c1.u(3), 30000L, false, null);
                if (handler != null && eventLogger != null) {
                    mediaSource.c_4.a(handler, eventLogger);
                }
                break;
            case 2:
            // Types 2 and 3 share one source built from the shared factory and an extractors
            // factory, so ".m3u8" paths go through the same path as plain files.
            case 3:
                c.e.b.b.u0.e_2 extractorsFactory = new c.e.b.b.u0.e_2();
                extractorsFactory.a(1);
                mediaSource = new c.e.b.b.y0.t(uri, dataSourceFactory, extractorsFactory, handler, eventLogger);
                break;
            default: {
                // type is only ever set to 0 through 3, so this branch is never reached.
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

        // Fetched again here because releasePlayer may have set the static manager to null.
        if (audioManager == null) {
            audioManager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        int requestAudioFocusResult = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        // For example, when focus is denied, or play is false, the media is still prepared but
        // does not start.
        player.a(requestAudioFocusResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED && play);

        // Prepare the player with the new media source
        o0 exoPlayer = player;
        // The previous source is detached from the player before the new one is stored and
        // prepared, so only one source is attached at a time.
        exoPlayer.j();
        w previousSource = exoPlayer.A;
        if (previousSource != null) {
            ((m) previousSource).a(exoPlayer.m);
            exoPlayer.m.h();
        }
        exoPlayer.A = mediaSource;
        mediaSource.c_4.a(exoPlayer.d, exoPlayer.m);
        int focusCommand = exoPlayer.n.b(exoPlayer.b());
        exoPlayer.a(exoPlayer.b(), focusCommand);
        v playerImpl = exoPlayer.c_4;
        f0 playbackInfo = playerImpl.a(true, true, 2);
        playerImpl.o = true;
        playerImpl.n_2++;
        playerImpl.e.h.a.obtainMessage(0, 1, 1, mediaSource).sendToTarget();
        playerImpl.a(playbackInfo, false, 4, 1, false);

        // Both branches seek within the current window index. The sentinel that play passes
        // travels through unchanged.
        if (startPosition == -9223372036854775807L) {
            player.a(player.d(), -9223372036854775807L);
        } else {
            player.a(player.d(), startPosition);
        }

    }

    /**
     * true selects the shared static bandwidth meter, and false passes null, so the resulting
     * factories run without a meter.
     */
    public final k.a_2 createDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * The same meter, or null, goes both to this factory and to the HTTP factory built inside it.
     */
    public k.a_2 buildDataSourceFactory(p meter) {
        return new r(getContext().getApplicationContext(), meter, buildHttpDataSourceFactory(meter));
    }

    public c.e.b.b.c1.w.b_2 buildHttpDataSourceFactory(p meter) {
        return new t(b0.a(getContext().getApplicationContext(), "ExoVideoView"), meter);
    }

    /**
     * Assumes a player exists. Call it only between preparePlayback and releasePlayer.
     */
    public long getCurrentPos() {
        return player.h();
    }

    private static final String TAG = "ExoPlayer";

    @SuppressLint("WrongConstant")
    public void onScrollEnd() {
        if (DEBUG) Log.d(TAG, "onScrollEnd() called");
            if (volumeLayout.getVisibility() == VISIBLE) {
                ViewAnimator.animateView(volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, false, 200L, 200L);
            }
            if (brightnessLayout.getVisibility() == VISIBLE) {
                ViewAnimator.animateView(brightnessLayout, playBack.AnimationType.SCALE_AND_ALPHA, false, 200L, 200L);
            }
        if (controlView.isShowing() && player.getPlaybackState() == 3)
            controlView.hide();
    }



    /**
     * Splits screenWidth into thirds with integer math. At 1080, x above 720 skips ahead 10 s, x
     * below 360 goes back 10 s, and the middle shows the controller. For example, at 50000 of
     * 55000 ms, 60000 is not below the duration, so seekToEnd is used. The method always returns
     * true.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if (DEBUG)
            Log.d(TAG, "onDoubleTap() called with: e = [" + e + "]" + "rawXy = " + e.getRawX() + ", " + e.getRawY() + ", xy = " + e.getX() + ", " + e.getY());

        final boolean onDoubleTapHandle;
        if (e.getX() > (screenWidth * 2 / 3)) {
            if ((player.h() + 10000L) < player.getDuration())
                player.a(player.h() + 10000L);
            else
                controlView.seekToEnd();

            showControlIcon(R.drawable.ic_action_av_fast_forward, true);
            onDoubleTapHandle = true;
        } else if (e.getX() < (screenWidth / 3)) {
            player.a(player.h() - 10000L);
            showControlIcon(R.drawable.ic_action_av_fast_rewind, true);
            onDoubleTapHandle = true;
        } else {
            showController();
            onDoubleTapHandle = true;
        }
        return onDoubleTapHandle;
    }

    /**
     * A drawableId of -1 fades out a visible icon from scale 1.4 over 300 ms. Any other id appears
     * and grows from scale 1. With goneOnEnd it scales to 1.8, fades out over 1000 ms and ends
     * gone. Without it, it scales to 1.4, fades in over 500 ms and stays visible.
     */
    @SuppressLint("WrongConstant")
    public void showControlIcon(int drawableId, final boolean goneOnEnd) {
        if (DEBUG)
            Log.d(TAG, "showAndAnimateControl() called with: drawableId = [" + drawableId + "], goneOnEnd = [" + goneOnEnd + "]");
        if (controlAnimator != null && controlAnimator.isRunning()) {
            if (DEBUG)
                Log.d(TAG, "showAndAnimateControl: controlViewAnimator.isRunning");
            // end() jumps the running animation to its final values and runs its end listener, so
            // the previous icon's visibility is settled before a new animation starts.
            controlAnimator.end();
        }
        if (drawableId == -1) {
            if (controlAnimationView.getVisibility() == VISIBLE) {
                final float initialScale = 1.4f;
                controlAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        controlAnimationView,
                        PropertyValuesHolder.ofFloat(ALPHA, 1f, 0f),
                        PropertyValuesHolder.ofFloat(SCALE_X, initialScale, 1f),
                        PropertyValuesHolder.ofFloat(SCALE_Y, initialScale, 1f)
                ).setDuration(300);
                controlAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        controlAnimationView.setVisibility(GONE);
                    }
                });
                controlAnimator.start();
            }
            return;
        }

        final float scaleTo = goneOnEnd ? 1.8f : 1.4f;

        final float alphaFrom = goneOnEnd ? 1f : 0f;
        final float alphaTo = goneOnEnd ? 0f : 1f;

        controlAnimator = ObjectAnimator.ofPropertyValuesHolder(
                controlAnimationView,
                PropertyValuesHolder.ofFloat(ALPHA, alphaFrom, alphaTo),
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, scaleTo),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, scaleTo)
        );
        controlAnimator.setDuration(goneOnEnd ? 1000 : 500);
        controlAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (goneOnEnd) {
                    controlAnimationView.setVisibility(GONE);
                } else {
                    controlAnimationView.setVisibility(VISIBLE);
                }
            }
        });
        // Made visible before starting, so the alpha and scale changes are actually drawn.
        controlAnimationView.setVisibility(VISIBLE);
        controlAnimationView.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableId));
        controlAnimator.start();
    }

}
