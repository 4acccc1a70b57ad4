/*
 * Lists the device's video folders from the media store and shows them as a vertical list in
 * portrait or a two-column grid in landscape. onCreate sets up the toolbar, preferences, banner
 * and interstitial ads and checks storage permissions. It then loads the folders at once, or lets
 * onRequestPermissionsResult load them once every permission is granted. The search box filters
 * whichever adapter showingFolders selects. onCreate also restores saved equalizer values from
 * preferences into static fields. A self-reposting task runs on the handler between onStart and
 * onStop.
 */
package org.renmelix.allformat;

import android.Manifest;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.renmelix.allformat.videoplayer.R;

import video.player.app.AdUnit;
import video.player.app.BackNavigationListener;
import app.folders.FolderAdapter;
import app.folders.VideoListAdapter;
import f.a.a.database.RecentFilesDb;
import f.a.a.model.FolderModel;
import f.a.a.model.PlayerState;

public class Devine_HomeActivity extends AppCompatActivity {

    public LinearLayout progressLayout;
    public RecyclerView folderList;
    public FolderAdapter folderAdapter;
    public VideoListAdapter videoAdapter;

    /**
     * Screen size in pixels and the scale factors derived from it, all set near the end of
     * onCreate; they are static, so they outlive this activity instance.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static float uiScale;
    public static float widthScale;
    /**
     * Set true by loadFolders; decides whether search text goes to the folder adapter or the video
     * adapter.
     */
    public Boolean showingFolders = false;

    public com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Defaults of -1 remain when no equalizer state was saved; otherwise onCreate overwrites them
     * from the stored PlayerState.
     */
    public static short savedReverbPreset = -1;
    public static short savedBassStrength = -1;

    public static int[] savedBandLevels = new int[5];
    public static int savedPreset;

    public Menu optionsMenu;
    /**
     * -1 means no menu item is to be shown checked when the options menu is built.
     */
    public int selectedMenuId = -1;

    /**
     * Replaced by a fresh Handler in onStart, and onStop removes the task from that same field, so
     * both must keep using the field.
     */
    public Handler handler = new Handler();
    public Runnable refreshTask = new Devine_HomeActivity.PeriodicRefreshTask();
    public Toolbar toolbar;
    public SearchView searchView;
    public ImageView backIcon;
    public static boolean settingsLoaded;

    public static PlayerState appSettings;
    public static boolean equalizerEnabled;

    public SharedPreferences.Editor prefEditor;
    public SharedPreferences preferences;
    public ArrayList<FolderModel> folders;
    public TextView toolbarTitle;
    public FrameLayout adContainer;
    public FolderModel selectedFolder;
    public static boolean dataReady;
    public BroadcastReceiver networkReceiver;


    /**
     * Reposts itself through the activity's current handler, so once onStart posts it, it repeats
     * every 10000 ms until onStop removes it.
     */
    public class PeriodicRefreshTask implements Runnable {
        @Override
        public void run() {
            handler.postDelayed(this, 10000);
        }
    }

    /**
     * Typed and submitted text take the same path into the chosen adapter's filter; returning
     * false leaves the SearchView's own default handling in place.
     */
    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String newText) {
            if (showingFolders) {
                folderAdapter.getFilter().filter(newText);
            } else {
                videoAdapter.getFilter().filter(newText);
            }
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            if (showingFolders) {
                folderAdapter.getFilter().filter(query);
            } else {
                videoAdapter.getFilter().filter(query);
            }
            return false;
        }
    }

    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Handed to FolderAdapter by loadFolders; it keeps a reference to the enclosing activity.
     */
    public class FolderSelectionListener implements FolderAdapter.FolderClickListener {
        public final Devine_HomeActivity activity = Devine_HomeActivity.this;
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        handler = new Handler();
        // The first run comes 10000 ms after each start.
        handler.postDelayed(refreshTask, 10000);
    }

      @Override
    public void onBackPressed() {
        // An open search box is only collapsed and the screen stays, and this early return also
        // skips clearing "state". searchView is assigned in onCreateOptionsMenu, so this needs the
        // menu to have been built.
        if (!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        } else {
            finish();
        }

        // Reached only after finish(); commit writes the emptied "state" entry synchronously.
        prefEditor.putString("state", "");
        prefEditor.commit();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the periodic task before the saved "state" entry is cleared, matching the post in
        // onStart.
        handler.removeCallbacks(refreshTask);
        prefEditor.putString("state", "");
        prefEditor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // Kept so the checked item can be re-marked whenever the menu is rebuilt.
        optionsMenu = menu;
        if (selectedMenuId != -1) {
            optionsMenu.findItem(selectedMenuId).setChecked(true);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // searchView is taken from the inflated menu item's action view, so it exists only after
        // this method has run.
        searchView = (SearchView) searchItem.getActionView();

        // Configure the search info and add any event listeners
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the whole toolbar width instead of
        // the default maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // The inner text field is looked up by the appcompat id so its text colour can be set to
        // white.
        SearchView.SearchAutoComplete searchTextView = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.white));
        searchView.setOnQueryTextListener(new Devine_HomeActivity.SearchQueryListener());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search item expands its own action view, so the click is consumed here.
        if (id == R.id.action_search) {
            return true;
        } else if (item.getItemId() == R.id.nav_setting) {
            // Opens the settings screen, then still falls through to the superclass call.
            startActivity(new Intent(this, Devine_SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] resultGrants) {
        switch (requestCode) {
            // Matches the request code used in onCreate.
            case 100: {
                // Used as a flag: it becomes null when any result is PERMISSION_DENIED. All
                // grants load the folders, and any denial closes the screen.
                Integer grantSum;
                // An empty result array, as when the request is interrupted, shows a toast whose
                // appended count is therefore always 0.
                if (resultGrants.length > 0) {
                    grantSum = 1;
                    // Example: results {GRANTED, DENIED, GRANTED} set grantSum to null on the
                    // second entry, so the screen finishes.
                    for (int grant : resultGrants) {
                        if (grant == PackageManager.PERMISSION_DENIED) grantSum = null;
                    }

                    if (grantSum != null)
                        loadFolders();
                     else
                        finish();
                } else
                    Toast.makeText(this, "Permissions Not Granted "+resultGrants.length, Toast.LENGTH_LONG).show();


            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, resultGrants);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devine_activity_main);

        toolbar = (Toolbar) findViewById(R.id.main_activity_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);

            toolbar.setNavigationOnClickListener(new BackNavigationListener(this));
        }
        // The menu is inflated into the toolbar here and again through onCreateOptionsMenu.
        toolbar.inflateMenu(R.menu.main);

        new RecentFilesDb(this);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.main_tb_title_tv);
        backIcon = (ImageView) toolbar.findViewById(R.id.btn_backicon);
        // The title starts as "Folder", the view loadFolders fills.
        toolbarTitle.setText("Folder");

        progressLayout = (LinearLayout) findViewById(R.id.main_pb_layout);

        folderList = (RecyclerView) findViewById(R.id.videos_list_rv);

        // Portrait shows a vertical list. Landscape shows a 2-column grid.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            folderList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        } else {
            folderList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        }
        // Opens the same "share" file the settings screen reads and writes.
        preferences = getSharedPreferences("share", MODE_PRIVATE);
        prefEditor = preferences.edit();
        networkReceiver = new NetworkChangeReceiver();
        // floatWin is forced to true and backgroundFlag to false each time this screen is created,
        // whatever the settings screen stored; commit writes them synchronously.
        prefEditor.putBoolean("floatWin", true);
        prefEditor.putBoolean("backgroundFlag", false);
        prefEditor.commit();
        adContainer = (FrameLayout) findViewById(R.id.frame);
        // The frame stays hidden; the banner goes into a separate container further down.
        adContainer.setVisibility(View.GONE);

        String[] perms = {
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        Boolean permGranted;

        permGranted = true;
        // Below Android M permissions are granted at install, so permGranted stays true and
        // folders load at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : perms) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    permGranted = false;
                    break;
                }
            }
        }
        if (permGranted == true) {
            loadFolders();
        } else {
            // Request code 100 is what onRequestPermissionsResult checks before loading the
            // folders or finishing.
            ActivityCompat.requestPermissions(this, perms, 100);
        }

        ArrayList<AdUnit> adIds=Devine_SplashScreen.adConfigs;
        // Ads are set up only when the splash screen fetched at least one config, and only the
        // first entry's ids are used. Any exception in this block stops the remaining ad setup but
        // not the rest of onCreate.
        if(adIds!=null && adIds.size()>0) {
            try {
                final AdView adView = new AdView(getApplicationContext());


                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdUnitId(Devine_SplashScreen.adConfigs.get(0).bannerId);
                adView.setAdSize(AdSize.BANNER);
                adView.loadAd(adRequest);
                LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_adview);
                bannerContainer.addView(adView);

                // The interstitial is loaded here but shown elsewhere; its close handler carries
                // the user on to the chosen folder.
                interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
                interstitialAd.setAdUnitId(Devine_SplashScreen.adConfigs.get(0).interId);

                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        // Opens the video list for selectedFolder, passing its id and name under
                        // "_bucketId" and "_bucketName", so selectedFolder must be set before this
                        // ad closes.
                        Intent intent = new Intent(Devine_HomeActivity.this, Devine_VideosList.class);
                        intent.putExtra("_bucketId", selectedFolder.folderId);
                        intent.putExtra("_bucketName", selectedFolder.folderName);
                        startActivity(intent);
                        // Loads the next interstitial right away so one is ready for the following
                        // folder.
                        requestInterstitialAd();
                    }
                });

                AdRequest adRequests = new AdRequest.Builder()
                        .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                        .build();

                interstitialAd.loadAd(adRequests);
            }
            catch (Exception e){}
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();  // deprecated
        screenWidth = display.getWidth();

        // Each scale compares the screen with a 1080×1920 reference, and the smaller one wins.
        // Example: on a 1080×2340 screen uiScale is 2340/1920 = 1.21875 and widthScale is 1.0, so
        // uiScale ends as 1.0.
        uiScale = (float) screenHeight / 1920.0f;
        widthScale = (float) screenWidth / 1080.0f;
        uiScale = Math.min(uiScale, widthScale);

        Gson gson = new Gson();
        // Equalizer state is stored as JSON under "equalizer"; when nothing has been saved,
        // fromJson returns null and the defaults branch runs.
        String stateJson = preferences.getString("equalizer", "");
        appSettings = gson.fromJson(stateJson, PlayerState.class);
        if (null == appSettings) {
            appSettings = new PlayerState();
            equalizerEnabled = false;
            settingsLoaded = false;
        } else {
            equalizerEnabled = appSettings.enabled;
            settingsLoaded = true;

            // for equalizer
            savedBandLevels = appSettings.levels;
            savedPreset = appSettings.position;
            savedBassStrength = appSettings.currentIndex;
            savedReverbPreset = appSettings.previousIndex;
        }
    }

    /**
     * Rebuilds the folder list from scratch with one media store query over all videos, plus one
     * count query per distinct bucket, then installs a new FolderAdapter over the result. The
     * progress layout is visible only while this runs.
     */
    public void loadFolders() {

        backIcon.setVisibility(View.GONE);
        showingFolders = true;
        progressLayout.setVisibility(View.VISIBLE);
        ArrayList<FolderModel> list = new ArrayList<>();
        Context context = getApplicationContext();

        // Starts empty so the first row is never taken as a repeat.
        String previousFolderId = "";

        String[] projection = {
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME
        };

        ContentResolver cr = context.getContentResolver();

        // Sorting by name then bucket id means two folders that share a name but differ in id both
        // appear. Example: rows (Camera,1), (Camera,1), (Camera,7), (Download,3) give the folders
        // Camera/1, Camera/7 and Download/3.
        Cursor c1 = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC, " + MediaStore.Video.Media.BUCKET_ID + " ASC");

        while (c1.moveToNext()) {
            String bucketId = c1.getString(c1.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
            String bucketName = c1.getString(c1.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

            // Rows are sorted by display name, then bucket id, so each bucket's rows come together
            // and a row whose bucket id equals the previous row's is skipped.
            if (previousFolderId.equals(bucketId)) {
                continue;
            }

            String[] projection2 = {
                    MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.DATA
            };

            // The bucket id is joined into the selection text and only the row count is used, so
            // the projected columns are never read.
            Cursor cur = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection2, MediaStore.Video.Media.BUCKET_ID + " = " +bucketId, null, null);

            int videoCount = cur.getCount();
            cur.close();

            FolderModel folder = new FolderModel(bucketId, bucketName, videoCount);
            list.add(folder);
            Log.d("DATA", folder.toString());
            // Remembered so the remaining rows of this bucket are skipped by the check above.
            previousFolderId = bucketId;

        }

        c1.close();

        // The adapter and the folders field share this one list.
        folders = list;

        FolderSelectionListener listener = new FolderSelectionListener();

        folderAdapter = new FolderAdapter(this, folders, listener);
        folderList.setAdapter(folderAdapter);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Reuses the interstitial built in onCreate, so it must be called only after that ad setup
     * succeeded; onAdClosed calls it to queue the next ad.
     */
    public final void requestInterstitialAd() {
        // TODO: Add your device/emulator ID below.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        interstitialAd.loadAd(adRequest);
    }


}
