/*
 * The constructor builds and shows the dialog at once, mapping the given speed and pitch to slider
 * positions, and hands this controller to both seek listeners. The static setters only store
 * values until refreshDisplay pushes them to the main player and relabels the texts.
 */
package f.a.a.c.equalizer;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import c.e.b.b.g0;

import java.util.Locale;

import app.ui.animation.ValueMapper;
import f.a.a.database.VideoUtils;
import org.renmelix.allformat.videoplayer.R;

/**
 * The playback speed and pitch dialog, shown by the constructor. Both sliders map their progress
 * through mapper, from 0.25x at the left end through 1x in the middle to 3x at the right end.
 */
public class BandController {

    /**
     * The caller's hook on the dialog; it asks for nothing, so callers pass an empty one.
     */
    public interface PlaybackParamsListener {
    }

    public final ValueMapper.QuadraticMapper mapper = new ValueMapper.QuadraticMapper(0.25, 3.0, 1.0, 100);
    public float speed;
    public float pitch;
    public final TextView speedText;
    public final TextView pitchText;

    public BandController(float speed, float pitch, boolean skipSilence, Activity activity, PlaybackParamsListener listener) {
        this.speed = speed;
        this.pitch = pitch;
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_playback_params, null);
        speedText = view.findViewById(R.id.speedText);
        pitchText = view.findViewById(R.id.pitchText);
        SeekBar speedBar = view.findViewById(R.id.speedSeekBar);
        SeekBar pitchBar = view.findViewById(R.id.pitchSeekBar);
        // With twice halfRange as the maximum, halfRange sits at the slider's midpoint, which the
        // class doc ties to 1x.
        speedBar.setMax(mapper.halfRange * 2);
        pitchBar.setMax(mapper.halfRange * 2);
        speedBar.setProgress(mapper.toIndex(speed));
        pitchBar.setProgress(mapper.toIndex(pitch));
        speedBar.setOnSeekBarChangeListener(new BandSeekListener(this));
        pitchBar.setOnSeekBarChangeListener(new GainSeekListener(this));
        showValues();
        // With a null listener, OK just dismisses the dialog.
        new AlertDialog.Builder(activity).setTitle("Playback speed").setView(view)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void setSpeed(BandController controller, double speed) {
        // Only stores the value; nothing is applied or shown until refreshDisplay.
        controller.speed = (float) speed;
    }

    public static void setPitch(BandController controller, double pitch) {
        controller.pitch = (float) pitch;
    }

    /**
     * Applies the speed and pitch to the player on screen and shows them.
     */
    public static void refreshDisplay(BandController controller) {
        // VideoUtils.mainPlayer and its player must be set when this is called.
        VideoUtils.mainPlayer.getPlayer().setPlaybackParameters(new g0(controller.speed, controller.pitch));
        controller.showValues();
    }

    public void showValues() {
        // Locale.ENGLISH keeps the dot as the decimal mark on any device; a speed of 1.5 shows
        // "Speed 1.50x".
        speedText.setText(String.format(Locale.ENGLISH, "Speed %.2fx", speed));
        pitchText.setText(String.format(Locale.ENGLISH, "Pitch %.2fx", pitch));
    }
}
