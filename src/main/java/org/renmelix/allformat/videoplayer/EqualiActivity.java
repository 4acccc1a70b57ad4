/*
 * The screen builds its controls from the device equalizer's presets and level range, then seeds
 * them from the Devine_HomeActivity statics before any listener is attached. Every user change
 * goes through one ChangeListener to save, which always rereads all controls rather than only the
 * one that moved. Band bars hold a level offset by minLevel, so minLevel must be set before the
 * bars are seeded and before save adds it back.
 */
package org.renmelix.allformat.videoplayer;

import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import java.util.ArrayList;

import f.a.a.model.PlayerState;
import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;

/**
 * The equalizer screen: on/off, a preset of ExoVideoView.equalizer or custom levels for five
 * bands, the bass boost strength and a reverb preset. Each change goes into the
 * Devine_HomeActivity statics, is saved as PlayerState JSON in the "equalizer" preference, and is
 * reported through callback, which applies it to the player's effects.
 */
public class EqualiActivity extends AppCompatActivity {

    /**
     * onResult receives the switch's on or off state after each save.
     */
    public interface EqualizerCallback {
        void onResult(boolean status);
    }

    /**
     * Static and assigned outside this screen; save skips reporting while it is null.
     */
    public static EqualizerCallback callback;
    /**
     * Tells that the equalizer is off; updateState sets its visibility.
     */
    public static TextView offNotice;

    public Switch eqSwitch;
    public Spinner presetSpinner;
    /**
     * Progress is a level minus minLevel, so it runs from 0 to max minus min; with a range of
     * -1500..1500, a level of 0 shows as progress 1500.
     */
    public final SeekBar[] bandBars = new SeekBar[5];
    public SeekBar bassBar;
    public Spinner reverbSpinner;
    /**
     * Stays -1500 when ExoVideoView.equalizer is null, otherwise it is replaced by the device's
     * lower bound in onCreate.
     */
    public short minLevel = -1500;

    /**
     * One instance serves all six bars and both spinners, so any change saves the whole screen.
     */
    public class ChangeListener implements SeekBar.OnSeekBarChangeListener, AdapterView.OnItemSelectedListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // setProgress from code reports fromUser false, so seeding the bars in onCreate never
            // saves.
            if (!fromUser) return;
            // Moving a band makes the levels custom.
            if (seekBar != bassBar) presetSpinner.setSelection(0);
            save();
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Fires for both spinners, including the preset spinner being reset to Custom by a
            // band move.
            save();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devine_activity_equalizer);
        offNotice = findViewById(R.id.eqOffText);
        eqSwitch = findViewById(R.id.eqSwitch);
        presetSpinner = findViewById(R.id.presetSpinner);
        bassBar = findViewById(R.id.bassSeekBar);
        reverbSpinner = findViewById(R.id.reverbSpinner);
        // Position b in this array is band b of the equalizer.
        int[] bandIds = {R.id.band0, R.id.band1, R.id.band2, R.id.band3, R.id.band4};

        ArrayList<String> presets = new ArrayList<>();
        // Custom sits at position 0, so device preset p appears at position p + 1 and a saved
        // position of 0 means custom levels.
        presets.add("Custom");
        // Together with minLevel's default this gives a range of 3000 when no equalizer exists.
        short maxLevel = 1500;
        Equalizer equalizer = ExoVideoView.equalizer;
        if (equalizer != null) {
            for (short p = 0; p < equalizer.getNumberOfPresets(); p++) presets.add(equalizer.getPresetName(p));
            minLevel = equalizer.getBandLevelRange()[0];
            maxLevel = equalizer.getBandLevelRange()[1];
        }
        presetSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, presets));
        reverbSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                new String[]{"None", "Small room", "Medium room", "Large room", "Medium hall", "Large hall", "Plate"}));

        // The controls start from the saved state; -1 means none was saved.
        boolean enabled = Devine_HomeActivity.equalizerEnabled;
        eqSwitch.setChecked(enabled);
        updateState(enabled ? View.GONE : View.VISIBLE);
        // Clamps a saved position the list cannot hold; a saved 5 with only Custom present (size
        // 1) becomes 0.
        presetSpinner.setSelection(Math.min(Devine_HomeActivity.savedPreset, presets.size() - 1));
        ChangeListener listener = new ChangeListener();
        for (int b = 0; b < bandBars.length; b++) {
            bandBars[b] = findViewById(bandIds[b]);
            // For a range of -1500..1500 the maximum is 3000.
            bandBars[b].setMax(maxLevel - minLevel);
            // A saved level of -300 with minLevel -1500 becomes progress 1200.
            bandBars[b].setProgress(Devine_HomeActivity.savedBandLevels[b] - minLevel);
            bandBars[b].setOnSeekBarChangeListener(listener);
        }
        bassBar.setMax(1000);
        // With no saved strength the bar starts at 52 of 1000.
        bassBar.setProgress(Devine_HomeActivity.savedBassStrength == -1 ? 52 : Devine_HomeActivity.savedBassStrength);
        bassBar.setOnSeekBarChangeListener(listener);
        // Turns the unsaved -1 into position 0, "None".
        reverbSpinner.setSelection(Math.max(Devine_HomeActivity.savedReverbPreset, 0));
        // The spinner listeners are attached only after their initial selections are made.
        presetSpinner.setOnItemSelectedListener(listener);
        reverbSpinner.setOnItemSelectedListener(listener);
        // A toggle also saves, and save then reports the new state through callback.
        eqSwitch.setOnCheckedChangeListener((button, isChecked) -> save());
    }

    /**
     * Stores the controls in the statics and the "equalizer" preference, then reports on or off.
     */
    public void save() {
        Devine_HomeActivity.equalizerEnabled = eqSwitch.isChecked();
        Devine_HomeActivity.savedPreset = presetSpinner.getSelectedItemPosition();
        for (int b = 0; b < bandBars.length; b++) {
            // Reverses the offset: progress 1200 plus minLevel -1500 stores -300.
            Devine_HomeActivity.savedBandLevels[b] = bandBars[b].getProgress() + minLevel;
        }
        // Bass progress is at most 1000, so the short cast keeps the value.
        Devine_HomeActivity.savedBassStrength = (short) bassBar.getProgress();
        Devine_HomeActivity.savedReverbPreset = (short) reverbSpinner.getSelectedItemPosition();
        Devine_HomeActivity.settingsLoaded = true;
        // Creates the state on the first save if none was loaded.
        if (Devine_HomeActivity.appSettings == null) Devine_HomeActivity.appSettings = new PlayerState();
        PlayerState state = Devine_HomeActivity.appSettings;
        state.enabled = eqSwitch.isChecked();
        // Assigns the same array, not a copy, so later writes to savedBandLevels also change
        // state.levels.
        state.levels = Devine_HomeActivity.savedBandLevels;
        state.position = Devine_HomeActivity.savedPreset;
        // PlayerState fields are reused here: currentIndex holds the bass strength and
        // previousIndex the reverb position, and any reader of the JSON must use the same mapping.
        state.currentIndex = Devine_HomeActivity.savedBassStrength;
        state.previousIndex = Devine_HomeActivity.savedReverbPreset;
        // The whole state goes into the "share" preferences as one JSON string; apply writes it in
        // the background.
        getSharedPreferences("share", MODE_PRIVATE).edit().putString("equalizer", new Gson().toJson(state)).apply();
        // Only the enabled flag is reported; the callback must take the levels from the statics.
        if (callback != null) callback.onResult(state.enabled);
    }

    /**
     * Sets the visibility of the "equalizer is off" notice: GONE once it is on, VISIBLE once off.
     */
    public void updateState(int visibility) {
        // offNotice is static and cleared in onDestroy, so a call after the screen is gone does
        // nothing.
        if (offNotice != null) offNotice.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static keeps it from holding the destroyed screen's view.
        offNotice = null;
    }
}
