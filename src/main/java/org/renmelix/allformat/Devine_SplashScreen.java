/*
 * Launch screen that checks storage and camera permissions, then fetches ad unit settings by
 * POSTing the package name to a server and starts a 5 s timer. A successful fetch refills the
 * static adConfigs list that the home and settings screens read, and loads a splash interstitial
 * from its first entry. takeLead settles which of the timer, the fetch success and the fetch
 * failure proceeds.
 */
package org.renmelix.allformat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.renmelix.allformat.videoplayer.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.player.app.AdUnit;

/**
 * Fetches the ad config, then leaves for Devine_ButtonActivitty by one of three routes: the 5 s
 * timer, the splash interstitial closing or failing to load, or a failed fetch. The first route
 * to take the lead sets splashFinished, and closing the splash leaves none to take it. adConfigs
 * is static and is refilled on every successful fetch.
 */
public class Devine_SplashScreen extends AppCompatActivity {

    /**
     * Read by the other screens to decide whether to show ads; entry 0 supplies their unit ids.
     */
    public static ArrayList<AdUnit> adConfigs = new ArrayList<>();
    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    public AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Holds the "success" value of the last parsed response; only 1 leads to parsing the data
     * array.
     */
    public int serverStatus =0;
    public Timer splashTimer;
    /**
     * Guarded by takeLead; true once some route has begun moving on, or the activity is being
     * destroyed.
     */
    public boolean splashFinished;
    public Context context;
    public Activity activity;

    public void showInterstitialAd() {


        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // Index 0 exists here because the fetch returns early when adConfigs is empty.
        interstitialAd.setAdUnitId(adConfigs.get(0).splashInterId);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);


        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad opens the next screen without an animation and removes the splash
                // from the back stack.
                Intent home = new Intent(Devine_SplashScreen.this, Devine_ButtonActivitty.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(home);
                finish();
            }


            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure takes the same exit, so a missing ad does not leave the splash
                // stuck.
                Intent home = new Intent(Devine_SplashScreen.this, Devine_ButtonActivitty.class);
                home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(home);
                finish();
            }

            @Override
            public void onAdLoaded() {

                // The ad is shown as soon as it loads, with no further check.
                interstitialAd.show();

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {
            }
        });

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window's full-screen flag hides the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.devine_activity_splash);
        Boolean storageGranted = false, cameraGranted = false;
        context = this;
        activity = this;
        splashFinished = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int writePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);

            storageGranted = writePermission == PackageManager.PERMISSION_GRANTED;
            cameraGranted = cameraPermission == PackageManager.PERMISSION_GRANTED;

            // Either permission being granted is enough to go on; otherwise both are requested
            // with code 1.
            if (storageGranted || cameraGranted) {
                fetchAdConfig();
                startSplashTimer();
            } else
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,}, 1);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // Both outcomes fetch and start the timer, so a denial only delays the launch
                // until the dialog is answered.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    fetchAdConfig();
                    startSplashTimer();
                } else {
                    fetchAdConfig();
                    startSplashTimer();
                }
            }
        }

    }

        @Override
        public void onResume() {
            super.onResume();
            // Reset on each resume, so the flag only reflects a route having taken the lead since then.
            splashFinished = false;
        }

        @Override
        public void onDestroy() {
            // A splash closed before leading on opens nothing: the timer stops, and a late fetch
            // result finds the lead taken.
            splashFinished = true;
            // Null when onCreate never started the timer, for example while the permission request
            // was pending.
            if (splashTimer != null) {
                splashTimer.cancel();
            }
            super.onDestroy();
        }

        /**
         * Sets splashFinished and tells whether this caller is the first route to lead on. The timer
         * runs on its own thread, so the flag is tested and set under the activity's lock.
         */
        public synchronized boolean takeLead() {
            if (splashFinished) return false;
            splashFinished = true;
            return true;
        }

        /**
         * After 5000 ms, opens the next screen unless the timer was cancelled or another route has
         * taken the lead. TimerTask runs on the timer's thread, not the main thread.
         */
        public void startSplashTimer() {

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (!takeLead()) return;
                    Intent home = new Intent(Devine_SplashScreen.this, Devine_ButtonActivitty.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(home);
                    finish();
                }
            };

            splashTimer = new Timer();
            // One-shot run 5000 ms after scheduling; cancel in onDestroy, the fetch callbacks or
            // the flag can stop it from leading on.
            splashTimer.schedule(timerTask, 5000);
        }


        public final void fetchAdConfig() {

            RequestParams requestParams = new RequestParams();
            // The server picks the ad settings by this package name.
            String packageName = "org.renmelix.allformat.videoplayer";
            requestParams.put("packagename", packageName);

            httpClient.post("http://ads.example/random_adservice/get_config.php", requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.e("Response : ", response.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));

                        // Any value other than 1 leaves the list untouched and the timer to lead
                        // on.
                        serverStatus = jsonObject.getInt("success");
                        if (serverStatus == 1) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Cleared before refilling, so repeated fetches do not pile up
                            // entries.
                            adConfigs.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject adObj = jsonArray.getJSONObject(i);
                                Log.i("ARRAY : ", "" + adObj);

                                AdUnit adUnit = new AdUnit();
                                // An entry missing any of these keys throws JSONException. The
                                // loop ends with the entries parsed so far already in adConfigs,
                                // and the timer is not cancelled.
                                adUnit.allCheckAd = adObj.getBoolean("all_checkad");
                                adUnit.appId = adObj.getString("admob_appid");
                                adUnit.splashInterId = adObj.getString("admob_splashinterid");
                                adUnit.bannerId = adObj.getString("admob_bannerid");
                                adUnit.interId = adObj.getString("admob_interid");
                                adUnit.nativeId = adObj.getString("admob_nativid");
                                adUnit.packageName1=adObj.getString("packagename1");
                                adUnit.nativeImg1=adObj.getString("native_img1");
                                adUnit.packageName2=adObj.getString("packagename2");
                                adUnit.nativeImg2=adObj.getString("native_img2");
                                adUnit.packageName3=adObj.getString("packagename3");
                                adUnit.nativeImg3=adObj.getString("native_img3");
                                adUnit.packageName4=adObj.getString("packagename4");
                                adUnit.nativeImg4=adObj.getString("native_img4");

                                adConfigs.add(adUnit);
                            }
                            // An empty list leaves the timer to lead on.
                            if (adConfigs.isEmpty()) return;

                            // The timer is cancelled before takeLead; if it has already fired, it
                            // holds the lead and takeLead below returns false.
                            if (splashTimer != null) {
                                splashTimer.cancel();
                                splashTimer.purge();
                            }

                            if (takeLead()) {
                                showInterstitialAd();
                            }
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, leaving the timer to lead on.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Leads on in place of the timer, unless the timer has already done so.
                    splashTimer.cancel();
                    if (!takeLead()) return;
                    Intent home = new Intent(Devine_SplashScreen.this, Devine_ButtonActivitty.class);
                    home.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(home);
                    finish();
                    // The failure body is logged only after this route has taken the lead.
                    Log.e("Response : ", responseString);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });

        }

    }
