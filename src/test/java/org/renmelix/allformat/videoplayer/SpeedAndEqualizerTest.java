/*
 * Drives the speed and pitch dialog and the equalizer screen reached from the player's controls,
 * and checks what reaches the playback controller and ExoVideoView's static audio effects. Tests
 * start the player from a one-item VideoUtils list, open the dialog or EqualiActivity by clicking,
 * and move seek bars and spinners as a user would. They then compare the effects' state and the
 * JSON PlayerState saved under equalizer in the share preferences. The restart tests write that
 * JSON first and start the home screen and player anew, so the effects are rebuilt from the saved
 * state.
 */
package org.renmelix.allformat.videoplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import com.google.gson.Gson;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import f.a.a.database.VideoUtils;
import f.a.a.model.PlayerState;
import f.a.a.model.VideoModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowLooper;
import testing.MediaFixture;

/**
 * The player's speed and pitch dialog and its equalizer, from the controller's controls. Robolectric
 * keeps audio effect parameters in a map but answers an unset one with a 4-byte int, so BassBoost's
 * 2-byte strength cannot be read, and its equalizer has no presets and a 0..0 level range; the two
 * shadows below answer those as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SpeedAndEqualizerTest.DeviceBassBoost.class, SpeedAndEqualizerTest.DeviceEqualizer.class})
public class SpeedAndEqualizerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static boolean isParameter(ByteBuffer parameter, int id) {
        // ByteBuffer.equals compares the remaining bytes. putInt at an absolute index leaves the
        // position at 0, so all four bytes of the id are compared, in native order.
        return parameter.equals(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, id));
    }

    private static Optional<ByteBuffer> shorts(int... values) {
        // Each value takes two bytes in native order. Values outside the short range are truncated
        // by the cast.
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
        for (int value : values) buffer.putShort((short) value);
        // Rewinding puts the position back at 0 so the reader sees every short that was written.
        buffer.rewind();
        return Optional.of(buffer);
    }

    @Implements(BassBoost.class)
    public static class DeviceBassBoost extends ShadowAudioEffect {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Strength is answered as a single short of 0. Any other parameter gets the default
            // answer.
            return isParameter(parameter, BassBoost.PARAM_STRENGTH) ? shorts(0) : super.getDefaultParameter(parameter);
        }
    }

    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // Four presets, and a level range of -1500..1500, which Equalizer reports in
            // millibels.
            if (isParameter(parameter, Equalizer.PARAM_GET_NUM_OF_PRESETS)) return shorts(4);
            if (isParameter(parameter, Equalizer.PARAM_LEVEL_RANGE)) return shorts(-1500, 1500);
            return super.getDefaultParameter(parameter);
        }
    }

    /** Opens a video in the player as the video list does, and lets the player report its session. */
    private exoplayer startPlayer() throws Exception {
        MediaFixture.grantStorage();
        VideoModel video = new VideoModel();
        video.path = MediaFixture.video(new File(folder.getRoot(), "Movies/a.mp4"), 60000).getAbsolutePath();
        video.title = "a";
        VideoUtils.videoList = new ArrayList<>();
        VideoUtils.videoList.add(video);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), exoplayer.class)
                .putExtra("_videoPosition", 0).putExtra("flag", true);
        exoplayer player = Robolectric.buildActivity(exoplayer.class, intent).setup().get();
        // Half a second of playback lets the player set up what the tests read through
        // VideoUtils.mainPlayer and ExoVideoView.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return player;
    }

    private EqualiActivity openEqualizer(exoplayer player) {
        player.findViewById(R.id.equalizer).performClick();
        // The click only records the started intent. The test then builds EqualiActivity from that
        // intent itself, because Robolectric does not launch it.
        EqualiActivity screen = Robolectric.buildActivity(EqualiActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress from code reports fromUser as false. Calling the listener with true mimics a
        // drag, and the speed test relies on the app telling the two apart.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
        ShadowLooper.idleMainLooper();
    }

    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Spinner selection callbacks are posted to the looper rather than called at once, so the
        // idle is needed before checking.
        ShadowLooper.idleMainLooper();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    /** Starts the app's home screen with this saved equalizer, then a video. */
    private void restart(String savedEqualizer) throws Exception {
        // The saved JSON is written before the home screen starts, so whatever reads it during
        // that launch sees it.
        prefs().edit().putString("equalizer", savedEqualizer).commit();
        MediaFixture.fillMediaStore(folder.getRoot(), 60000, "Movies/b.mp4");
        Robolectric.buildActivity(Devine_HomeActivity.class).setup();
        startPlayer();
    }

    @Test
    public void speedAndPitchDragsChangeThePlaybackAndCodeProgressDoesNot() throws Exception {
        exoplayer player = startPlayer();
        ExoVideoPlaybackControlView controller = VideoUtils.mainPlayer.getController();
        player.findViewById(R.id.speed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar speedBar = dialog.findViewById(R.id.speedSeekBar);
        // The speed bar opens at 50.
        assertEquals(50, speedBar.getProgress());

        drag(speedBar, 75);
        drag(dialog.findViewById(R.id.pitchSeekBar), 25);
        assertEquals(1.5f, controller.getPlaybackSpeed(), 1e-6);
        // Speed progress 75 gives 1.5, and pitch progress 25 gives 0.8125, both within 1e-6.
        assertEquals(0.8125f, controller.getPlaybackPitch(), 1e-6);

        // A progress change from code, with fromUser false, must leave the speed at 1.5.
        speedBar.setProgress(10);
        assertEquals(1.5f, controller.getPlaybackSpeed(), 1e-6);
        player.findViewById(R.id.speed).performClick();
        // Reopening the dialog shows the speed that took effect (75), not the 10 set from code.
        assertEquals(75, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.speedSeekBar)).getProgress());
    }

    @Test
    public void equalizerChoiceIsAppliedSavedAndResetWhenSwitchedOff() throws Exception {
        EqualiActivity screen = openEqualizer(startPlayer());
        Switch onOff = screen.findViewById(R.id.eqSwitch);
        onOff.setChecked(true);
        pick(screen.findViewById(R.id.presetSpinner), 3);
        drag(screen.findViewById(R.id.bassSeekBar), 600);
        pick(screen.findViewById(R.id.reverbSpinner), 4);

        // Spinner position 3 selects equalizer preset 2: the spinner's list starts one place ahead
        // of the presets, with position 0 meaning custom.
        assertEquals(2, ExoVideoView.equalizer.getCurrentPreset());
        assertEquals(600, ExoVideoView.bassBoost.getRoundedStrength());
        assertTrue(ExoVideoView.bassBoost.getEnabled());
        assertEquals(4, ExoVideoView.presetReverb.getPreset());
        assertTrue(ExoVideoView.presetReverb.getEnabled());
        // PlayerState fields are reused: position holds the spinner position, currentIndex the
        // bass strength and previousIndex the reverb preset, as the values 3, 600 and 4 show.
        PlayerState saved = new Gson().fromJson(prefs().getString("equalizer", ""), PlayerState.class);
        assertTrue(saved.enabled);
        assertEquals(3, saved.position);
        assertEquals(600, saved.currentIndex);
        assertEquals(4, saved.previousIndex);

        onOff.setChecked(false);
        // Switching off resets the preset and reverb to 0, sets bass strength to the expected 52,
        // and shows the off text.
        assertEquals(0, ExoVideoView.equalizer.getCurrentPreset());
        assertEquals(52, ExoVideoView.bassBoost.getRoundedStrength());
        assertEquals(0, ExoVideoView.presetReverb.getPreset());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.eqOffText).getVisibility());
    }

    @Test
    public void draggingABandAfterAPresetMakesTheLevelsCustom() throws Exception {
        EqualiActivity screen = openEqualizer(startPlayer());
        ((Switch) screen.findViewById(R.id.eqSwitch)).setChecked(true);
        Spinner presets = screen.findViewById(R.id.presetSpinner);
        pick(presets, 3);
        // Band bars run from the bottom of the level range, so progress 1800 is 1800 - 1500 = 300
        // millibels.
        drag(screen.findViewById(R.id.band2), 1800);

        // Moving a band after choosing a preset puts the spinner back to position 0, custom, and
        // saves that position with the levels.
        assertEquals(0, presets.getSelectedItemPosition());
        assertEquals(300, ExoVideoView.equalizer.getBandLevel((short) 2));
        PlayerState saved = new Gson().fromJson(prefs().getString("equalizer", ""), PlayerState.class);
        assertEquals(0, saved.position);
        assertEquals(300, saved.levels[2]);
    }

    @Test
    public void savedEqualizerComesBackOnTheNextStart() throws Exception {
        restart("{\"enabled\":true,\"levels\":[100,200,-300,400,500],\"position\":0,\"currentIndex\":700,\"previousIndex\":5}");

        short[] levels = new short[5];
        // All five bands come back with the saved levels, including the negative one.
        for (short band = 0; band < 5; band++) levels[band] = ExoVideoView.equalizer.getBandLevel(band);
        assertArrayEquals(new short[]{100, 200, -300, 400, 500}, levels);
        assertEquals(700, ExoVideoView.bassBoost.getRoundedStrength());
        assertEquals(5, ExoVideoView.presetReverb.getPreset());
        assertTrue(ExoVideoView.presetReverb.getEnabled());
    }

    @Test
    public void savedPresetWithoutBassOrReverbFallsBackAndASwitchedOffEqualizerIsNotApplied() throws Exception {
        // With no saved bass or reverb, the bass falls back to 52 and is enabled, and reverb stays
        // at preset 0. Position 3 again maps to preset 2.
        restart("{\"enabled\":true,\"position\":3}");
        assertEquals(2, ExoVideoView.equalizer.getCurrentPreset());
        assertEquals(52, ExoVideoView.bassBoost.getRoundedStrength());
        assertTrue(ExoVideoView.bassBoost.getEnabled());
        assertEquals(0, ExoVideoView.presetReverb.getPreset());

        // With enabled false, neither bass boost nor reverb is switched on, even though strength
        // and preset values are saved.
        restart("{\"enabled\":false,\"position\":3,\"currentIndex\":700,\"previousIndex\":5}");
        assertFalse(ExoVideoView.bassBoost.getEnabled());
        assertFalse(ExoVideoView.presetReverb.getEnabled());
    }
}
