/*
 * Drives the controller's visibility, progress and controls from a few shared pieces of state.
 * setPlayer attaches stateListener, so player changes reach updateProgress. show makes the view
 * visible, starts progressUpdater polling every 500 ms and arms hideAction; hide cancels both. The
 * seek bar works in thousandths of the duration, and the scrubbing flag keeps polling and
 * auto-hide away from a drag. setPopupMode should come before show, since it decides whether
 * orientation handling is enabled.
 */
package org.renmelix.allformat.exoplayerview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import c.e.b.b.h0;
import c.e.b.b.o0;

import java.util.Locale;

import f.a.a.c.playback.OrientationController;
import org.renmelix.allformat.exoplayerview.widget.SeekBarPreview;
import org.renmelix.allformat.videoplayer.R;

/**
 * The player's controller, inflated as R.id.control inside ExoVideoView. In full-screen mode (the
 * player screen) it shows the title, the seek bar with its frame preview, position and duration,
 * and the player's controls; in popup mode (setPopupMode(true), the popup's player) a small
 * bar of play/pause, expand, close, previous, next and resize. Each control calls the callback
 * whose name matches it. It hides itself after the show timeout.
 */
public class ExoVideoPlaybackControlView extends FrameLayout {

    /**
     * What the player's owner does for the controls. Every method is optional.
     */
    public interface PlayerCallbacks {
        /**
         * Several controls call more than one of these in a row; for example, the resize buttons
         * call onResizeRequested, onResizeClick and onAspectRatioClicked. An owner that implements
         * more than one method of such a group acts more than once.
         */
        default void onPopupRequested() {
        }

        default void onBackgroundRequested() {
        }

        default void onBackgroundToggle() {
        }

        default void onResizeRequested() {
        }

        default void onPlaylistRequested() {
        }

        default void onIdle() {
        }

        default void onSpeedRequested() {
        }

        default void onEqualizerRequested() {
        }

        default void onRefresh() {
        }

        default void onNext() {
        }

        default void onPrevious() {
        }

        default void onControllerShown() {
        }

        default void onControllerHidden() {
        }

        default void onPlayPause() {
        }

        default void onExpand() {
        }

        default void onClose() {
        }

        default void onResizeClick() {
        }

        default void onScrubbed() {
        }

        default void onSeekStarted() {
        }

        default void onSeekFinished() {
        }

        default void onPlayPauseClicked() {
        }

        default void onExpandClicked() {
        }

        default void onCloseClicked() {
        }

        default void onPreviousClicked() {
        }

        default void onNextClicked() {
        }

        default void onAspectRatioClicked() {
        }

        default void onRotateClicked() {
        }

        default void onLockClicked() {
        }

        default void onSubtitleClicked() {
        }

        default void onSettingsClicked() {
        }

        default void onBackClicked() {
        }
    }

    public interface ActionListener {
        /**
         * flag is true from the back button. From the rotate button, it is true when switching
         * from portrait to landscape. The return value is ignored here.
         */
        boolean onBackEvent(View playerView, boolean flag);
    }

    public interface OrientationListener {
        /**
         * Receives 0 or 1 as passed to setOrientation, never -1.
         */
        void onOrientationChanged(int orientation);
    }

    public interface VisibilityListener {
        /**
         * Called with VISIBLE or GONE, and only when show or hide actually changes the visibility.
         */
        void onVisibilityChange(int visibility);
    }

    /**
     * These are static, so they hold the views of the most recently constructed controller. Each
     * constructor overwrites them, and the seek bar's listener then acts on that newest instance.
     */
    public static SeekBar seekBar;
    public static SeekBarPreview mediaPreview;
    public static View volumeIconBackground;
    public static ImageView volumeIcon;

    public TextView centerInfo;
    /**
     * The activity whose orientation setOrientation requests; null in popup mode.
     */
    public Activity orientationTarget;
    public int rotation;

    /**
     * May be null; every use checks it first.
     */
    public o0 player;
    /**
     * Starts as an instance with every default, so the controls work before an owner sets its own
     * callbacks.
     */
    public PlayerCallbacks callbacks = new PlayerCallbacks() {
    };
    public ActionListener backListener;
    public ActionListener fullScreenListener;
    public OrientationListener orientationListener;
    public VisibilityListener visibilityListener;
    /**
     * Zero or below turns auto-hide off, since hideAfterTimeout then posts nothing.
     */
    public int showTimeoutMs = 5000;
    public int rewindIncrementMs = 5000;
    public int fastForwardIncrementMs = 15000;
    /**
     * True from the start to the end of a seek bar drag.
     */
    public boolean scrubbing;

    public final View fullControls;
    public final View popupControls;
    public final View topWrapper;
    public final TextView titleView;
    public final TextView positionView;
    public final TextView durationView;
    public final Button playPauseButton;
    public final Button popupPlayPauseButton;
    public final OrientationController orientationController;
    /**
     * Kept in a field so that setPlayer passes the same object to both the old player and the new
     * one.
     */
    public final PlayerStateListener stateListener = new PlayerStateListener();
    /**
     * One Runnable serves the whole life of the view, so removeCallbacks can find and cancel a
     * pending hide; a fresh lambda each time would not match.
     */
    public final Runnable hideAction = this::hide;
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Re-posts itself only while showing, so the loop ends on its own once the controller
            // is hidden.
            if (isShowing()) postDelayed(this, 500);
        }
    };

    /**
     * Keeps the play/pause labels in step with the player and tells onIdle when it goes idle.
     */
    public class PlayerStateListener implements h0.b_2 {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            // Runs on every state change, not just on button presses, so the labels follow changes
            // that the buttons did not cause.
            updateProgress();
            if (playbackState == 1) callbacks.onIdle();
        }
    }

    public ExoVideoPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every id looked up below must exist in this layout; a missing one fails when its
        // listener is set.
        LayoutInflater.from(context).inflate(R.layout.exo_playback_control_view, this);
        fullControls = findViewById(R.id.fullControls);
        popupControls = findViewById(R.id.popupControls);
        topWrapper = findViewById(R.id.topWrapper);
        titleView = findViewById(R.id.title);
        positionView = findViewById(R.id.position);
        durationView = findViewById(R.id.duration);
        playPauseButton = findViewById(R.id.playPause);
        popupPlayPauseButton = findViewById(R.id.popupPlayPause);
        seekBar = findViewById(R.id.seekBar);
        mediaPreview = findViewById(R.id.seekPreview);
        volumeIconBackground = findViewById(R.id.volumeIconBackground);
        volumeIcon = findViewById(R.id.volumeIcon);
        // Created once; show enables it only in full-screen mode, and hide always disables it.
        orientationController = new OrientationController(this, context);

        findViewById(R.id.back).setOnClickListener(v -> {
            // As the back key does: hand over to background play when it is on, then leave.
            callbacks.onBackgroundToggle();
            callbacks.onBackClicked();
            if (backListener != null) backListener.onBackEvent(this, true);
        });
        // One listener serves both the full and the popup play/pause button. The closing
        // updateProgress relabels both at once instead of waiting for the player's state callback.
        OnClickListener playPause = v -> {
            if (player != null) player.a(!player.b());
            callbacks.onPlayPause();
            callbacks.onPlayPauseClicked();
            updateProgress();
        };
        playPauseButton.setOnClickListener(playPause);
        popupPlayPauseButton.setOnClickListener(playPause);
        // The full-screen and popup next, previous and resize buttons share listeners, so both
        // layouts behave alike.
        OnClickListener next = v -> {
            callbacks.onNext();
            callbacks.onNextClicked();
        };
        findViewById(R.id.next).setOnClickListener(next);
        findViewById(R.id.popupNext).setOnClickListener(next);
        OnClickListener previous = v -> {
            callbacks.onPrevious();
            callbacks.onPreviousClicked();
        };
        findViewById(R.id.previous).setOnClickListener(previous);
        findViewById(R.id.popupPrevious).setOnClickListener(previous);
        OnClickListener resize = v -> {
            callbacks.onResizeRequested();
            callbacks.onResizeClick();
            callbacks.onAspectRatioClicked();
        };
        findViewById(R.id.resize).setOnClickListener(resize);
        findViewById(R.id.popupResize).setOnClickListener(resize);
        findViewById(R.id.playlist).setOnClickListener(v -> callbacks.onPlaylistRequested());
        findViewById(R.id.speed).setOnClickListener(v -> callbacks.onSpeedRequested());
        findViewById(R.id.equalizer).setOnClickListener(v -> callbacks.onEqualizerRequested());
        findViewById(R.id.popup).setOnClickListener(v -> callbacks.onPopupRequested());
        findViewById(R.id.background).setOnClickListener(v -> callbacks.onBackgroundRequested());
        findViewById(R.id.rotate).setOnClickListener(v -> {
            // From portrait, landscape is false, so orientation 1 is requested and the listener
            // gets true; from landscape, it is 0 and false. In popup mode setOrientation does
            // nothing, but the callback and listener still fire.
            boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            setOrientation(landscape ? 0 : 1);
            callbacks.onRotateClicked();
            if (fullScreenListener != null) fullScreenListener.onBackEvent(this, !landscape);
        });
        findViewById(R.id.expand).setOnClickListener(v -> {
            callbacks.onExpand();
            callbacks.onExpandClicked();
        });
        findViewById(R.id.close).setOnClickListener(v -> {
            callbacks.onClose();
            callbacks.onCloseClicked();
        });
        // Progress is in thousandths of the duration: on a 120000 ms video, progress 250 stands
        // for 30000 ms, shown as "00:30".
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                scrubbing = true;
                // Cancels the pending hide so the controller stays up while dragging.
                removeCallbacks(hideAction);
                mediaPreview.setVisibility(VISIBLE);
                callbacks.onSeekStarted();
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // setProgress calls from updateProgress arrive with fromUser false and are ignored
                // here.
                if (!fromUser || player == null) return;
                positionView.setText(formatTime(player.getDuration() * progress / 1000));
                // Dividing by 10 turns the range 0 to 1000 into 0 to 100.
                mediaPreview.updatePreview(progress / 10);
                callbacks.onScrubbed();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                scrubbing = false;
                mediaPreview.setVisibility(GONE);
                // On release, progress is turned back into milliseconds the same way: 500 on a
                // 60000 ms video gives 30000.
                if (player != null) player.a(player.getDuration() * bar.getProgress() / 1000);
                callbacks.onSeekFinished();
                // show restarts the progress loop and the hide timer that were held off during the
                // drag.
                show();
            }
        });
    }

    /**
     * true shows the popup's small bar, false the full-screen controls.
     */
    public void setPopupMode(boolean popup) {
        popupControls.setVisibility(popup ? VISIBLE : GONE);
        fullControls.setVisibility(popup ? GONE : VISIBLE);
        // Only full-screen mode with an Activity context gets a target; otherwise setOrientation
        // does nothing and show never enables the orientation controller.
        orientationTarget = !popup && getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    public void setPlayer(o0 player) {
        if (this.player != null) this.player.a(stateListener);
        this.player = player;
        if (player != null) player.b(stateListener);
        // Refreshes at once, so the labels match the new player, or read Play when it is null.
        updateProgress();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        // Visibility, orientation and callbacks change only on the step from hidden to shown,
        // while the progress loop and hide timer restart on every call. Removing before posting
        // keeps a single progressUpdater chain running.
        if (!isShowing()) {
            setVisibility(VISIBLE);
            if (orientationTarget != null) orientationController.enable();
            callbacks.onControllerShown();
            if (visibilityListener != null) visibilityListener.onVisibilityChange(VISIBLE);
        }
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        hideAfterTimeout();
    }

    public void hide() {
        // Both pending tasks are cancelled even when the controller is already hidden.
        removeCallbacks(hideAction);
        removeCallbacks(progressUpdater);
        if (isShowing()) {
            setVisibility(GONE);
            orientationController.disable();
            callbacks.onControllerHidden();
            if (visibilityListener != null) visibilityListener.onVisibilityChange(GONE);
        }
    }

    public void hideAfterTimeout() {
        removeCallbacks(hideAction);
        // Each call restarts the countdown: a touch 3 s into a 5 s timeout hides the controller 5
        // s after the touch.
        if (showTimeoutMs > 0 && isShowing() && !scrubbing) postDelayed(hideAction, showTimeoutMs);
    }

    public void refresh() {
        updateProgress();
        callbacks.onRefresh();
    }

    public void updateProgress() {
        boolean playing = player != null && player.b() && player.getPlaybackState() != 4;
        playPauseButton.setText(playing ? R.string.pause : R.string.play);
        popupPlayPauseButton.setText(playing ? R.string.pause : R.string.play);
        // The play/pause labels update even while scrubbing; position, duration and the bar are
        // left to the drag.
        if (player == null || scrubbing) return;
        long duration = player.getDuration();
        positionView.setText(formatTime(player.h()));
        durationView.setText(formatTime(duration));
        // An h() of 45000 against a duration of 180000 gives 250; a zero or negative duration
        // gives 0 instead of dividing by it.
        seekBar.setProgress(duration > 0 ? (int) (player.h() * 1000 / duration) : 0);
    }

    /**
     * mm:ss, or h:mm:ss from an hour on; an unknown time (negative) is "--:--".
     */
    public String formatTime(long ms) {
        if (ms < 0) return "--:--";
        long seconds = ms / 1000;
        // 65000 ms gives "01:05" and 3725000 ms gives "1:02:05"; because the hour form starts at
        // 3600 s, the short form never shows more than 59 minutes.
        if (seconds >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A touch on the video keeps a showing controller up for another timeout.
     */
    public Boolean handleTouch(MotionEvent event, float offset) {
        if (isShowing()) hideAfterTimeout();
        // A hidden controller stays hidden; the result only reports whether it is showing.
        return isShowing();
    }

    public void seekToEnd() {
        if (player != null) player.a(player.getDuration());
    }

    public float getPlaybackSpeed() {
        return player == null ? 1f : player.getPlaybackParameters().speed;
    }

    public float getPlaybackPitch() {
        return player == null ? 1f : player.getPlaybackParameters().pitch;
    }

    /**
     * 1 requests landscape and 0 portrait, telling the orientation listener; -1 gives the
     * orientation back to the sensor.
     */
    public void setOrientation(int orientation) {
        if (orientationTarget == null) return;
        if (orientation == -1) {
            orientationTarget.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        // The sensor variants let the device turn between both landscape sides, or both portrait
        // sides.
        orientationTarget.setRequestedOrientation(orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        if (orientationListener != null) orientationListener.onOrientationChanged(orientation);
    }

    /**
     * The media keys play, pause and skip by the increments; other keys go on as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down acts, so each press is handled once; the key-up and any other key go to
        // the default dispatch.
        if (player == null || event.getAction() != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event);
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                player.a(!player.b());
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                player.a(player.h() + fastForwardIncrementMs);
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Clamped at 0: an h() of 3000 minus the 5000 ms default gives 0.
                player.a(Math.max(player.h() - rewindIncrementMs, 0));
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    public void setDisplayName(String name) {
        titleView.setText(name);
    }

    public void setTopWrapperTextSize(float size) {
        // Float.MIN_VALUE leaves the size unchanged; any other value is taken in pixels, not
        // scaled sp.
        if (size != Float.MIN_VALUE) titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Shows or hides the top bar with the title.
     */
    public void setPortrait(boolean portrait) {
        topWrapper.setVisibility(portrait ? VISIBLE : GONE);
    }

    /**
     * The seek preview frame is shown at this many times its layout size.
     */
    public void setScaleFactor(float scaleFactor) {
        // Scaling works around the view's pivot, which is its center unless set otherwise.
        mediaPreview.setScaleX(scaleFactor);
        mediaPreview.setScaleY(scaleFactor);
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        // Re-arms the timer with the new value; zero or below only cancels a pending hide.
        hideAfterTimeout();
    }

    public void setRewindIncrementMs(int rewindIncrementMs) {
        this.rewindIncrementMs = rewindIncrementMs;
    }

    public void setFastForwardIncrementMs(int fastForwardIncrementMs) {
        this.fastForwardIncrementMs = fastForwardIncrementMs;
    }

    public void setPlayerCallbacks(PlayerCallbacks callbacks) {
        // Replaces the previous callbacks; only one set is held, as for each listener below.
        this.callbacks = callbacks;
    }

    public void setPortraitBackListener(ActionListener listener) {
        backListener = listener;
    }

    public void setFullScreenListener(ActionListener listener) {
        fullScreenListener = listener;
    }

    public void setOrientationListener(OrientationListener listener) {
        orientationListener = listener;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }
}
