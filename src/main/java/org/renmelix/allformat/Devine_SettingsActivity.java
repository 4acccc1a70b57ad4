/*
 * Shows three switches bound to the floatWin, previewWin and backgroundFlag booleans in the
 * "share" preferences, which the home screen also writes. onCreate reads each entry to set the
 * switches, writes floatWin back, then attaches listeners that commit every toggle at once.
 */
package org.renmelix.allformat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.renmelix.allformat.videoplayer.R;

import video.player.app.AdUnit;

public class Devine_SettingsActivity extends AppCompatActivity {
    public Switch previewSwitch;
    public Switch floatWinSwitch;
    public Switch backgroundSwitch;
    public SharedPreferences.Editor prefEditor;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devine_activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_setting);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }

 ArrayList<AdUnit> adIds=Devine_SplashScreen.adConfigs;
        if(adIds!=null && adIds.size()>0){
        }


        floatWinSwitch = (Switch) findViewById(R.id.switchBtn);
        backgroundSwitch = (Switch) findViewById(R.id.backswitchBtn);
        previewSwitch = (Switch) findViewById(R.id.prevScrSwitchBtn);


        // Same preference file as the home screen, which resets floatWin to true and
        // backgroundFlag to false each time it is created.
        preferences = getSharedPreferences("share", MODE_PRIVATE);
        prefEditor = preferences.edit();


        Boolean floatWin = true;
        // An absent entry reads as true.
        floatWin = preferences.getBoolean("floatWin", floatWin);

        Boolean prevScrFlag = false;
        prevScrFlag = preferences.getBoolean("previewWin", prevScrFlag);
        // When previewWin is false, the else branch unchecks floatWinSwitch rather than the
        // preview switch. floatWinSwitch is set again from floatWin below, and the preview switch
        // is left as the layout sets it.
        if (prevScrFlag) {
            previewSwitch.setChecked(true);
        } else {
            floatWinSwitch.setChecked(false);
        }
        if (preferences.getBoolean("backgroundFlag", false))
            backgroundSwitch.setChecked(true);
        else
            backgroundSwitch.setChecked(false);

        // Writing the value back stores floatWin explicitly even when it was only the default.
        if (floatWin) {
            floatWinSwitch.setChecked(true);
            prefEditor.putBoolean("floatWin", true);
        } else {
            floatWinSwitch.setChecked(false);
            prefEditor.putBoolean("floatWin", false);
        }
        prefEditor.commit();

        // Listeners are attached after the initial setChecked calls, so setting up the screen does
        // not trigger these writes.
        previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both branches store isChecked, so the preference simply mirrors the switch;
                    // commit saves each toggle synchronously.
                    prefEditor.putBoolean("previewWin", isChecked);

                } else {
                    prefEditor.putBoolean("previewWin", isChecked);

                }
                prefEditor.commit();

            }
        });
        floatWinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()

        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same mirroring as the preview switch, for floatWin.
                    prefEditor.putBoolean("floatWin", isChecked);

                } else {
                    prefEditor.putBoolean("floatWin", isChecked);
                }
                prefEditor.commit();

            }
        });


        backgroundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Same mirroring, for backgroundFlag.
                    prefEditor.putBoolean("backgroundFlag", isChecked);

                } else {
                    prefEditor.putBoolean("backgroundFlag", isChecked);
                }
                prefEditor.commit();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as Back, then the call still reaches the superclass.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
