/*
 * Runs a full-screen video player that takes its source from the launching intent, builds or
 * reuses a playlist, and on request hands playback over to a popup or background service. onCreate
 * checks storage and internet permissions. setupPlayer then wires the player view's callbacks and
 * chooses one of three sources: a link, the shared playlist in VideoUtils, or a file URI resolved
 * to a path whose grandparent folder is queried from MediaStore. The current playlist position
 * lives in VideoUtils.sessionCounter, which the drawer adapter, bottom sheet, next/previous
 * handlers and service hand-overs all read and write. VideoUtils.mainPlayer points at this
 * screen's player view. Volume keys start a one-second poll that hides the volume indicator once
 * the level stops moving, and a gesture listener forwards taps and scrolls to the player.
 */
package org.renmelix.allformat.videoplayer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.animation.ViewAnimator;
import f.a.a.c.equalizer.BandController;
import f.a.a.c.playback.ParcelableText;
import app.folders.SheetVideoAdapter;
import f.a.a.model.VideoModel;
import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.renmelix.allformat.exoplayerview.widget.SuperAspectRatioFrameLayout;
import org.renmelix.allformat.videoplayer.devine_service.BackgroundPlay;
import org.renmelix.allformat.videoplayer.devine_service.playBack;

public class exoplayer extends AppCompatActivity {


    /**
     * Static and shared: setupPlayer also stores this same view in VideoUtils.mainPlayer, and the
     * handlers below use the two references interchangeably.
     */
    public static ExoVideoView videoView;
    /**
     * Static, so a value set by one launch stays until a later launch overwrites it. Null marks a
     * source with no local file path, such as a link or a content URI that could not be resolved.
     * The popup, background, playlist and next/previous handlers refuse the action or fall back to
     * the URI when it is null.
     */
    public static String currentFilePath = null;
    /**
     * Created on the first volume key press and set back to null by volumeHideRunnable when the
     * poll stops, so a null handler means no poll is scheduled.
     */
    public Handler volumeHandler;
    public int volumeKeyDirection = 0; // 0: none, 1: up, 2: down
    /**
     * Latest volume as a fraction of the player's progress bar, from 0 to 1, recomputed in
     * onKeyDown after every volume key press.
     */
    public float volumeRatio = 0f;
    /**
     * volumeLow and volumeHigh bracket the last ratio the poll saw. While the volume is being
     * raised, volumeLow follows the ratio upward. While it is being lowered, volumeHigh follows it
     * downward. Both go back to 0 and 1 when the poll stops.
     */
    public float volumeLow = 0f;
    public float volumeHigh = 1f;
    // polls the volume level after a volume key press and hides the indicator once it stops changing
    public Runnable volumeHideRunnable = new Runnable() {
        @Override
        @SuppressLint("WrongConstant")
        public void run() {
            // Reschedules itself before anything else, so each branch below that returns early
            // keeps the one-second poll alive. The stopping branches must remove this just-posted
            // callback again.
            volumeHandler.postDelayed(this, 1000);
            // No key direction recorded: stop polling, reset the bracket to its 0..1 defaults and
            // fade the indicator out if it is showing.
            if (volumeKeyDirection == 0) {
                volumeHandler.removeCallbacks(exoplayer.this.volumeHideRunnable);
                // Clearing the handler lets the next volume key press in onKeyDown create a fresh
                // one and start a new poll.
                volumeHandler = null;
                volumeLow = 0f;
                volumeRatio = 0f;
                volumeHigh = 1f;
                volumeKeyDirection = 0;
                if (ExoVideoView.volumeLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animateView(ExoVideoView.volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, false, 200L, 200L);
                }
            } else if (volumeKeyDirection == 1) {
                // Raising: if the ratio climbed since the last poll, it becomes the new floor and
                // polling continues. Example: ratio 0.4 with volumeLow 0 sets volumeLow to 0.4. If
                // the ratio is still 0.4 a second later, it is no longer above the floor and the
                // indicator hides.
                if (volumeRatio > volumeLow) {
                    volumeHigh = 1f;
                    volumeLow = volumeRatio;
                    return;
                }
                // The volume stopped rising, so the poll ends with the same reset and fade as the
                // idle case.
                volumeHandler.removeCallbacks(exoplayer.this.volumeHideRunnable);
                volumeHandler = null;
                volumeLow = 0f;
                volumeHigh = 1f;
                volumeRatio = 0f;
                volumeKeyDirection = 0;
                if (ExoVideoView.volumeLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animateView(ExoVideoView.volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, false, 200L, 200L);
                }
            } else if (volumeKeyDirection == 2) {
                // Lowering mirrors raising, with volumeHigh as a ceiling. A ratio of 0.6 under a
                // ceiling of 1 becomes the new ceiling, and an unchanged 0.6 on the next poll ends
                // the poll.
                if (volumeRatio < volumeHigh) {
                    volumeLow = 0f;
                    volumeHigh = volumeRatio;
                    return;
                }
                // No further drop since the last poll: stop, reset and hide.
                volumeHandler.removeCallbacks(exoplayer.this.volumeHideRunnable);
                volumeHandler = null;
                volumeLow = 0f;
                volumeHigh = 1f;
                volumeRatio = 0f;
                volumeKeyDirection = 0;
                if (ExoVideoView.volumeLayout.getVisibility() == View.VISIBLE) {
                    ViewAnimator.animateView(ExoVideoView.volumeLayout, playBack.AnimationType.SCALE_AND_ALPHA, false, 200L, 200L);
                }
            }
        }
    };
    /**
     * Side drawer that holds the playlist. setupPlayer and the orientation listener lock it closed
     * or unlock it depending on orientation and on whether there is a list to show.
     */
    public DrawerLayout drawerLayout;
    public RecyclerView playlistRecycler;
    /**
     * Gesture hint overlay. It is hidden for good after the first single tap, which stores
     * "gestLay" as true in the "share" preferences.
     */
    public LinearLayout gestureLayout;
    /**
     * Taken from the launch intent's "flag" extra. When true, currentIndex rather than
     * listPosition is the position sent to services and stepped by next/previous.
     */
    public Boolean fromPlaylist = false;
    /**
     * Index into playlist for playlist launches. It is reloaded from VideoUtils.sessionCounter
     * before each use, because the drawer and sheet adapters change the counter directly.
     */
    public int currentIndex = 0;
    public RecentFilesDb recentFiles;
    /**
     * Opened on the file of a playlist launch and released in onDestroy.
     */
    public MediaMetadataRetriever metadataRetriever;
    /**
     * File of the item about to play. For a URI whose path cannot be resolved, it is built from
     * the URI text and only its name is used.
     */
    public File currentFile;

    // player gesture handler helpers
    public GestureDetector gestureDetector;

    /**
     * The "share" preferences hold "gestLay", "floatWin" and "backgroundFlag". Writes go through
     * prefsEditor with commit, which writes them before returning.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Set while the equalizer screen is open, so onPause and onStop leave playback running.
     * onResume and onStart clear it again.
     */
    public Boolean suppressPause = false;
    /**
     * Kept so onRequestPermissionsResult can pass it to setupPlayer after a late permission grant.
     * setupPlayer starts playback from the intent only when it is null, that is, on a fresh
     * creation.
     */
    public Bundle savedInstanceState;

    /**
     * Items that the drawer, next/previous and the service hand-overs work on. Playlist launches
     * point it at VideoUtils.videoList. File launches fill it from MediaStore and then publish it
     * as VideoUtils.videoList.
     */
    public ArrayList<VideoModel> playlist = new ArrayList<>();
    public SheetVideoAdapter playlistAdapter;
    /**
     * Start offset from the "timetoseek" extra, applied only when seekOnStart, taken from the
     * "seek" extra, is true.
     */
    public long startPosition;
    public Boolean seekOnStart = false;
    /**
     * Index into playlist for launches from an opened file. It is set where the file matched in
     * the folder query and is kept in step with VideoUtils.sessionCounter.
     */
    public int listPosition = 0;
    /**
     * Source URI when there is no playlist: the link URL, the "uri" extra or the intent data. When
     * currentFilePath is null, the hand-overs send its text together with "pos" -1.
     */
    public Uri currentUri = null;


    /**
     * Bottom sheet that lists VideoUtils.videoList in portrait. It reads the shared list and plays
     * through VideoUtils.mainPlayer, so it works only after setupPlayer has set that player.
     * Picking an item also moves VideoUtils.sessionCounter, so next and previous continue from the
     * picked item.
     */
    @SuppressLint("ValidFragment")
    public static class VideoListSheet extends BottomSheetDialogFragment {

        public RecyclerView videosList;
        public ArrayList<VideoModel> videoList = new ArrayList<>();
        public SheetVideoAdapter adapter;


        @SuppressLint("RestrictedApi")
        @Override
        public void setupDialog(Dialog dialog, int style) {
            super.setupDialog(dialog, style);

            // Inflates the sheet layout without a parent and makes it the dialog's content before
            // the list view inside it is looked up.
            View contentView = View.inflate(getContext(), R.layout.model_bottom_sheet_layout, null);
            dialog.setContentView(contentView);


            videosList = contentView.findViewById(R.id.videos_list_rv_new);
            // Declares that item changes do not change the RecyclerView's own size.
            videosList.setHasFixedSize(true);
            videosList.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Assigns the shared list object itself, so the sheet shows whatever list the player
            // screen last published.
            videoList = VideoUtils.videoList;

            adapter = new SheetVideoAdapter(getActivity(), false, videoList, (currentIndex, videoList) -> {

                ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(new File(videoList.get(currentIndex).path))));
                parcelableText.label = videoList.get(currentIndex).title;
                VideoUtils.sessionCounter = currentIndex;
                VideoUtils.mainPlayer.play(parcelableText);

            });
            videosList.setAdapter(adapter);


        }


    }

    /**
     * Inflates the layout, restores the gesture hint state, and starts the player only once all
     * three permissions are held. Without them, setupPlayer waits for onRequestPermissionsResult
     * with request code 100. The touch listener is installed in both cases, before the player is
     * set up.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exoplayer);
        // Stored for the permission callback, which runs after onCreate has returned.
        this.savedInstanceState = savedInstanceState;

        recentFiles = new RecentFilesDb(this);
        drawerLayout = findViewById(R.id.drawerLayout);
        videoView = findViewById(R.id.videoView);
        gestureLayout = findViewById(R.id.gestLay);

        PreferenceManager.getDefaultSharedPreferences(this);
        prefs = getSharedPreferences("share", MODE_PRIVATE);
        prefsEditor = prefs.edit();



        // The hint stays hidden once the first single tap has stored "gestLay" as true.
        if (prefs.getBoolean("gestLay", false)) {
            gestureLayout.setVisibility(View.GONE);
        } else {
            gestureLayout.setVisibility(View.VISIBLE);
        }


        String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        boolean hasPermissions = true;

        // Below API 23 permissions are granted at install time, so the loop is skipped and
        // hasPermissions stays true. The loop stops at the first permission that is not granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                int res = ContextCompat.checkSelfPermission(this, permission);
                if (res != PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = false;
                    break;
                }
            }
        }

        if (hasPermissions) {
            setupPlayer(savedInstanceState);
        } else {
            // Request code 100 is the code onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
        }

        // One GestureHandler is both the detector's listener and the view's touch listener, and
        // its onTouch feeds each event to the detector.
        GestureHandler ges = new GestureHandler();
        gestureDetector = new GestureDetector(this, ges);
        videoView.setOnTouchListener(ges);
    }


    /**
     * Wires the player view's listeners and callbacks, then reads the launch intent to choose a
     * source and start playback. It runs from onCreate or from the permission callback, so it may
     * run after onCreate has returned. Link launches play whatever the state. All other sources
     * start only when savedInstanceState is null.
     */
    @SuppressLint("WrongConstant")
    public final void setupPlayer(Bundle savedInstanceState) {

        // From here on VideoUtils.mainPlayer is this screen's view, and the adapters, the sheet
        // and the gesture handler play and forward through it. The shared position starts at 0 and
        // is overwritten below when the intent names a position or a file is found.
        VideoUtils.mainPlayer = videoView;
        VideoUtils.sessionCounter = 0;
        // Sets the first drawer lock from the current orientation. Later changes arrive through
        // the orientation listener.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        videoView.setBackListener(new ExoVideoPlaybackControlView.ActionListener() {
            @Override
            public boolean onBackEvent(View playerView, boolean backClicked) {

                // Only a back click closes the screen. Other back events leave it open.
                if (backClicked) {
                    finish();
                }
                return false;
            }
        });


        videoView.setOrientationListener(new ExoVideoPlaybackControlView.OrientationListener() {
            @Override
            public void onOrientationChanged(int orientation) {

                // Orientation value 0 locks the drawer closed. Value 1 unlocks it only when there
                // is a list to show, meaning a playlist launch or a known file path. Any other
                // value leaves the lock unchanged.
                if (orientation == 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else if (orientation == 1) {
                    if (!fromPlaylist && currentFilePath == null) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } else {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            }
        });


        // Full-screen changes need no handling here, and the listener reports them as not handled.
        videoView.setFullScreenListener(new ExoVideoPlaybackControlView.ActionListener() {
            @Override
            public boolean onBackEvent(View playerView, boolean enteringFullScreen) {

                return false;
            }
        });


        videoView.setExoPlayerCallbacks(new ExoVideoPlaybackControlView.PlayerCallbacks() {

                                            // Moves playback to the floating window service. The
                                            // checks run in order: a file path must exist, the
                                            // "floatWin" setting must be on, and then the overlay
                                            // check must pass; if it fails, the overlay permission
                                            // request runs instead. A running service is pointed
                                            // at the current index while this screen stays open.
                                            // Otherwise a new service is started with the position
                                            // and the current playback time, and this screen
                                            // finishes.
                                            @SuppressLint({"WrongConstant", "ShowToast"})
                                            @Override
                                            public void onPopupRequested() {
                                                // Both positions are reloaded from the shared
                                                // counter, because the drawer, sheet and
                                                // next/previous may have moved it.
                                                currentIndex = VideoUtils.sessionCounter;
                                                listPosition = VideoUtils.sessionCounter;
                                                if (currentFilePath == null) {
                                                    Toast.makeText(exoplayer.this, "Popup not supported for this videoplayer", Toast.LENGTH_SHORT).show();
                                                } else if (!prefs.getBoolean("floatWin", false)) {
                                                    Toast.makeText(exoplayer.this, "Please Enable the Float window from Setting.", Toast.LENGTH_LONG).show();
                                                } else if (c.e.b.c.e0.OverlayPermission.canDrawOverlays(exoplayer.this)) {
                                                    final playBack floatWindowService = new playBack(exoplayer.this);

                                                    Intent in = new Intent(exoplayer.this, playBack.class);
                                                    // The service is already running, so a new playBack
                                                    // instance is told to play the current item of this
                                                    // playlist, and the list is also left in
                                                    // VideoUtils.pendingVideos.
                                                    if (isServiceRunning(playBack.class, exoplayer.this)) {
                                                        floatWindowService.playAt(currentIndex, playlist);
                                                        VideoUtils.pendingVideos = playlist;

                                                    } else {
                                                        // Playlist launches send currentIndex and file
                                                        // launches send listPosition. Sources with only a
                                                        // URI send "pos" -1 with the URI text.
                                                        if (fromPlaylist) {
                                                            in.putExtra("pos", currentIndex);
                                                        } else {
                                                            if (currentFilePath != null) {

                                                                in.putExtra("pos", listPosition);

                                                            } else {
                                                                in.putExtra("pos", -1);
                                                                in.putExtra("uri", currentUri.toString());
                                                            }
                                                        }
                                                        VideoUtils.pendingVideos = playlist;
                                                        // The service is asked to seek to the player's
                                                        // current position, read just before this screen
                                                        // finishes.
                                                        in.putExtra("seek", true);
                                                        in.putExtra("timetoseek", videoView.getCurrentPos());
                                                        // From API 26 onward a service started in the
                                                        // background must go through startForegroundService.
                                                        // Both branches finish the screen after the start.
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            startForegroundService(in);
                                                            finish();
                                                        } else {
                                                            startService(in);
                                                            finish();
                                                        }
                                                    }
                                                } else {
                                                    c.e.b.c.e0.OverlayPermission.requestPermission(exoplayer.this);
                                                }
                                            }


                                            // Toggles the "backgroundFlag" setting. If the flag
                                            // was on, it is only switched off and nothing else
                                            // happens. If it was off, it is switched on and
                                            // playback moves to the background service as in
                                            // onPopupRequested, without the floatWin and overlay
                                            // checks. With no file path the request is refused and
                                            // the flag is left unchanged.
                                            @SuppressLint("WrongConstant")
                                            @Override
                                            public void onBackgroundRequested() {
                                                currentIndex = VideoUtils.sessionCounter;
                                                listPosition = VideoUtils.sessionCounter;
                                                if (currentFilePath == null) {
                                                    Toast.makeText(exoplayer.this, "Background play not supported for this videoplayer", Toast.LENGTH_SHORT).show();
                                                } else if (prefs.getBoolean("backgroundFlag", false)) {
                                                    // commit writes the flag before returning, so the
                                                    // next background request or back press reads the
                                                    // new value.
                                                    prefsEditor.putBoolean("backgroundFlag", false);
                                                    prefsEditor.commit();
                                                } else {
                                                    prefsEditor.putBoolean("backgroundFlag", true);
                                                    prefsEditor.commit();

                                                    final BackgroundPlay backgroundService = new BackgroundPlay(exoplayer.this);

                                                    Intent in = new Intent(exoplayer.this, BackgroundPlay.class);
                                                    if (isServiceRunning(BackgroundPlay.class, exoplayer.this)) {
                                                        backgroundService.playAt(currentIndex, playlist);
                                                        VideoUtils.pendingVideos = playlist;

                                                    } else {
                                                        if (fromPlaylist) {
                                                            in.putExtra("pos", currentIndex);
                                                        } else {
                                                            if (currentFilePath != null) {

                                                                in.putExtra("pos", listPosition);

                                                            } else {
                                                                in.putExtra("pos", -1);
                                                                in.putExtra("uri", currentUri.toString());
                                                            }
                                                        }
                                                        VideoUtils.pendingVideos = playlist;
                                                        in.putExtra("seek", true);
                                                        in.putExtra("timetoseek", videoView.getCurrentPos());
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            startForegroundService(in);
                                                            finish();
                                                        } else {
                                                            startService(in);
                                                            finish();
                                                        }
                                                    }
                                                }

                                            }

                                            // Steps the resize mode through the cycle 0, 4, 1, 2,
                                            // 3 and back to 0, starting from the mode
                                            // SuperAspectRatioFrameLayout reports. A mode outside
                                            // 0..4 leaves it unchanged. Example: from 1 the next
                                            // mode is 2, and from 3 it is 0.
                                            @SuppressLint("WrongConstant")
                                            @Override
                                            public void onResizeRequested() {

                                                switch (SuperAspectRatioFrameLayout.getResizeMode()) {
                                                    case 0:
                                                        videoView.setResizeMode(4);
                                                        break;
                                                    case 1:
                                                        videoView.setResizeMode(2);
                                                        break;
                                                    case 2:
                                                        videoView.setResizeMode(3);
                                                        break;
                                                    case 3:
                                                        videoView.setResizeMode(0);
                                                        break;
                                                    case 4:
                                                        videoView.setResizeMode(1);
                                                }
                                            }

                                            // Shows the playlist as the drawer or as a bottom
                                            // sheet, depending on orientation.
                                            @SuppressLint("WrongConstant")
                                            @Override
                                            public void onPlaylistRequested() {
                                                if (fromPlaylist) {
                                                    // Landscape opens the drawer, or closes it when it is
                                                    // open. Portrait shows the list as a bottom sheet, and
                                                    // any other orientation does nothing.
                                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                                            drawerLayout.openDrawer(GravityCompat.START);
                                                        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                                            drawerLayout.closeDrawer(GravityCompat.START);
                                                        }
                                                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                        // Each request creates a new sheet, which reads
                                                        // VideoUtils.videoList when its dialog is set up.
                                                        VideoListSheet videosSheet = new VideoListSheet();
                                                        videosSheet.show(exoplayer.this.getSupportFragmentManager(), videosSheet.getTag());
                                                    }
                                                } else {
                                                    // Outside a playlist launch the list needs a known
                                                    // file path. Link sources and unresolved URIs get a
                                                    // toast instead.
                                                    if (currentFilePath == null) {
                                                        Toast.makeText(exoplayer.this, "No song", Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                            if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                                                drawerLayout.openDrawer(GravityCompat.START);
                                                            } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                                                drawerLayout.closeDrawer(GravityCompat.START);
                                                            }
                                                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                            VideoListSheet videosSheet = new VideoListSheet();
                                                            videosSheet.show(exoplayer.this.getSupportFragmentManager(), videosSheet.getTag());
                                                        }
                                                    }
                                                }
                                            }

                                            // Nothing is done when the player reports idle.
                                            @Override
                                            public void onIdle() {
                                            }

                                            // Opens the speed and pitch controller, seeded with
                                            // the controller's current speed and pitch. The
                                            // listener passed to it has an empty body.
                                            @Override
                                            public void onSpeedRequested() {
                                                ExoVideoPlaybackControlView controller = videoView.getController();

                                                new BandController(controller.getPlaybackSpeed(), controller.getPlaybackPitch(), false, exoplayer.this, new BandController.PlaybackParamsListener() {
                                                });
                                            }

                                            // Advances one item and wraps to the start. Example
                                            // with 5 items: a counter of 4 becomes 5, which is not
                                            // below the size, so it wraps to 0. The new index goes
                                            // back into VideoUtils.sessionCounter before the item
                                            // plays. A missing file closes the screen. The
                                            // playlist must not be empty, because the entry at the
                                            // wrapped index is fetched directly.
                                            @SuppressLint("WrongConstant")
                                            @Override
                                            public void onNext() {

                                                if (fromPlaylist) {
                                                    currentIndex = VideoUtils.sessionCounter;
                                                    currentIndex++;
                                                    if (currentIndex >= playlist.size()) {
                                                        currentIndex = 0;
                                                    }
                                                    VideoUtils.sessionCounter = currentIndex;

                                                    // The file is checked before playing, so a deleted
                                                    // item ends the screen with a toast.
                                                    File file = new File(playlist.get(currentIndex).path);
                                                    if (file.exists()) {
                                                        ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
                                                        parcelableText.label = playlist.get(currentIndex).title;
                                                        videoView.play(parcelableText);
                                                        // Failures while recording the recent file are
                                                        // ignored, and the switch to the new item still
                                                        // stands.
                                                        try {
                                                            saveRecentFile(playlist.get(currentIndex));
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                } else {
                                                    // File launches step listPosition the same way,
                                                    // through the folder playlist built in setupPlayer.
                                                    if (currentFilePath != null) {
                                                        listPosition = VideoUtils.sessionCounter;
                                                        listPosition++;
                                                        if (listPosition >= playlist.size()) {
                                                            listPosition = 0;
                                                        }
                                                        VideoUtils.sessionCounter = listPosition;

                                                        File file = new File(playlist.get(listPosition).path);
                                                        if (file.exists()) {
                                                            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
                                                            parcelableText.label = playlist.get(listPosition).title;
                                                            videoView.play(parcelableText);
                                                            try {
                                                                saveRecentFile(playlist.get(listPosition));
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                        }
                                                    } else {
                                                        // With no file path there is no list to step
                                                        // through. formatPositionDuration() must contain "/". The text
                                                        // before and after the first "/" is compared: "x/x"
                                                        // finishes the activity, while "x/y" only shows the
                                                        // toast.
                                                        String positionDuration = VideoUtils.mainPlayer.formatPositionDuration();
                                                        int slash = positionDuration.indexOf("/");
                                                        int length = positionDuration.length();
                                                        String position = positionDuration.substring(0, slash);
                                                        String duration = positionDuration.substring(slash + 1, length);
                                                        if (position.equals(duration)){
                                                            finish();
                                                        } else {
                                                            Toast.makeText(exoplayer.this, "No song", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                }
                                            }

                                            // Steps back one item and wraps to the end. Example
                                            // with 5 items: a counter of 0 becomes -1, so it wraps
                                            // to index 4. As in onNext, the counter is written
                                            // back before playing and a missing file finishes the
                                            // screen. Sources with only a URI just show a toast.
                                            @Override
                                            public void onPrevious() {
                                                if (fromPlaylist) {
                                                    currentIndex = VideoUtils.sessionCounter;
                                                    currentIndex--;
                                                    if (currentIndex < 0) {
                                                        currentIndex = playlist.size() - 1;
                                                    }
                                                    VideoUtils.sessionCounter = currentIndex;

                                                    File file = new File(playlist.get(currentIndex).path);
                                                    if (file.exists()) {
                                                        ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
                                                        parcelableText.label = playlist.get(currentIndex).title;
                                                        videoView.play(parcelableText);
                                                        try {
                                                            saveRecentFile(playlist.get(currentIndex));
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                                        finish();
                                                    }
                                                } else {
                                                    if (currentFilePath != null) {
                                                        listPosition = VideoUtils.sessionCounter;
                                                        listPosition--;
                                                        if (listPosition < 0) {
                                                            listPosition = playlist.size() - 1;
                                                        }
                                                        VideoUtils.sessionCounter = listPosition;

                                                        File file = new File(playlist.get(listPosition).path);
                                                        if (file.exists()) {
                                                            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
                                                            parcelableText.label = playlist.get(listPosition).title;
                                                            videoView.play(parcelableText);
                                                            try {
                                                                saveRecentFile(playlist.get(listPosition));
                                                            } catch (Exception e) {
                                                            }
                                                        } else {
                                                            Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                                            finish();
                                                        }
                                                    } else {
                                                        Toast.makeText(exoplayer.this, "No song", Toast.LENGTH_SHORT).show();

                                                    }
                                                }


                                            }

                                            // Opens the equalizer screen. suppressPause stops the
                                            // lifecycle methods from pausing playback while that
                                            // screen covers this one. The result callback is
                                            // stored statically on EqualiActivity before the
                                            // screen starts, and it applies or resets the effects
                                            // held by ExoVideoView.
                                            @Override
                                            public void onEqualizerRequested() {
                                                suppressPause = true;
                                                final EqualiActivity equalI = new EqualiActivity();

                                                // A status of true applies the saved preset or band
                                                // levels. A status of false sets the equalizer to
                                                // preset 0, bass strength 52 and reverb preset 0.
                                                // Any exception while applying is ignored, and
                                                // appSettings.enabled still takes the status
                                                // afterwards.
                                                EqualiActivity.callback = new EqualiActivity.EqualizerCallback() {
                                                    public void onResult(boolean status) {
                                                        try {
                                                            if (status) {
                                                                Devine_HomeActivity.equalizerEnabled = true;

                                                                // A savedPreset of 0 selects the five custom band
                                                                // levels. Any other value n selects preset n - 1, so
                                                                // 3 uses preset 2. savedBandLevels must hold at least
                                                                // five entries.
                                                                if (Devine_HomeActivity.savedPreset != 0) {
                                                                    short preset = (short) (Devine_HomeActivity.savedPreset - 1);
                                                                    ExoVideoView.equalizer.usePreset(preset);
                                                                } else {
                                                                    for (short b = 0; b < 5; b++) {
                                                                        int level = Devine_HomeActivity.savedBandLevels[b];
                                                                        ExoVideoView.equalizer.setBandLevel(b, (short) level);
                                                                    }
                                                                }
                                                                // Bass and reverb are applied together, and only
                                                                // when neither saved value is -1. If either one is
                                                                // -1, neither effect is touched.
                                                                if (Devine_HomeActivity.savedBassStrength != -1 && Devine_HomeActivity.savedReverbPreset != -1) {
                                                                    ExoVideoView.bassBoost.setEnabled(true);
                                                                    ExoVideoView.bassBoost.setStrength(Devine_HomeActivity.savedBassStrength);
                                                                    ExoVideoView.presetReverb.setEnabled(true);
                                                                    ExoVideoView.presetReverb.setPreset(Devine_HomeActivity.savedReverbPreset);
                                                                }

                                                                if (equalI != null) {
                                                                    equalI.updateState(View.GONE);
                                                                }
                                                            } else {
                                                                Devine_HomeActivity.equalizerEnabled = false;
                                                                ExoVideoView.equalizer.usePreset((short) 0);
                                                                ExoVideoView.bassBoost.setStrength((short) 52);
                                                                ExoVideoView.presetReverb.setPreset((short) 0);
                                                                if (equalI != null) {
                                                                    equalI.updateState(View.VISIBLE);
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                        }

                                                        Devine_HomeActivity.appSettings.enabled = status;
                                                    }
                                                };
                                                startActivity(new Intent(exoplayer.this, EqualiActivity.class));

                                            }

                                            // Hands playback to the background service only when
                                            // "backgroundFlag" is already on, and leaves the flag
                                            // unchanged. The steps match startBackgroundPlayback.
                                            @Override
                                            public void onBackgroundToggle() {
                                                currentIndex = VideoUtils.sessionCounter;
                                                listPosition = VideoUtils.sessionCounter;
                                                if (prefs.getBoolean("backgroundFlag", false)) {
                                                    final BackgroundPlay backgroundService = new BackgroundPlay(exoplayer.this);

                                                    Intent in = new Intent(exoplayer.this, BackgroundPlay.class);
                                                    if (isServiceRunning(BackgroundPlay.class, exoplayer.this)) {
                                                        backgroundService.playAt(currentIndex, playlist);
                                                        VideoUtils.pendingVideos = playlist;

                                                    } else {
                                                        if (fromPlaylist) {
                                                            in.putExtra("pos", currentIndex);
                                                        } else {
                                                            if (currentFilePath != null) {

                                                                in.putExtra("pos", listPosition);

                                                            } else {
                                                                in.putExtra("pos", -1);
                                                                in.putExtra("uri", currentUri.toString());
                                                            }
                                                        }
                                                        VideoUtils.pendingVideos = playlist;
                                                        in.putExtra("seek", true);
                                                        in.putExtra("timetoseek", videoView.getCurrentPos());
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                                            startForegroundService(in);
                                                            finish();
                                                        } else {
                                                            startService(in);
                                                            finish();
                                                        }
                                                    }
                                                }
                                            }

                                            // Refresh only brings the controller back on screen.
                                            @Override
                                            public void onRefresh() {
                                                VideoUtils.mainPlayer.showController();
                                            }
                                        }
        );

        Intent intent = getIntent();

        // A "link" launch plays the "url" extra as given and uses it as the label. fromPlaylist
        // stays false, and the URL is a bare-URI item for the hand-overs.
        if (intent.getBooleanExtra("link", false)) {
            currentFilePath = null;
            currentUri = Uri.parse(getIntent().getStringExtra("url"));

            ParcelableText parcelableText = new ParcelableText(getIntent().getStringExtra("url"));

            Toast.makeText(getApplicationContext(), getIntent().getStringExtra("url"), Toast.LENGTH_LONG).show();

            parcelableText.label = getIntent().getStringExtra("url");

            videoView.play(parcelableText);


        } else {
            // Intent extras choose between two launch kinds. A "_videoPosition" other than -1
            // marks a launch into VideoUtils.videoList at that index. Otherwise only the flag,
            // seek and uri extras are read. With no extras at all, fromPlaylist stays false and
            // the intent data is used further down.
            if (getIntent().getExtras() != null) {
                if (getIntent().getIntExtra("_videoPosition", -1) != -1) {

                    currentIndex = getIntent().getIntExtra("_videoPosition", 0);

                    // fromPlaylist comes from the "flag" extra, apart from the position, so a
                    // position without the flag still takes the intent-data path further down.
                    fromPlaylist = getIntent().getBooleanExtra("flag", false);
                    seekOnStart = getIntent().getBooleanExtra("seek", false);
                    startPosition = getIntent().getLongExtra("timetoseek", 0);

                    // playlist refers to the shared list object, and the shared counter starts at
                    // the launch index.
                    playlist = VideoUtils.videoList;
                    VideoUtils.sessionCounter = currentIndex;

                    playlistRecycler = findViewById(R.id.drawerRecyclerView);
                    playlistRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

                    // Tapping a drawer item plays it through the shared player and moves the
                    // shared counter, so next and previous continue from the tapped item.
                    playlistAdapter = new SheetVideoAdapter(exoplayer.this, false, playlist, (position, videoList) -> {

                        ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(new File(videoList.get(position).path))));
                        parcelableText.label = videoList.get(position).title;
                        VideoUtils.sessionCounter = position;
                        VideoUtils.mainPlayer.play(parcelableText);
                    });

                    playlist = VideoUtils.videoList;

                    playlistAdapter.dataObserver.register();

                    playlistRecycler.setAdapter(playlistAdapter);
                } else {
                    fromPlaylist = getIntent().getBooleanExtra("flag", false);
                    seekOnStart = getIntent().getBooleanExtra("seek", false);
                    startPosition = getIntent().getLongExtra("timetoseek", 0);
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("uri")) {
                            // Set only when the "uri" key is present. Later it is compared with
                            // the same extra to choose the URI playback branch.
                            currentUri = Uri.parse(getIntent().getStringExtra("uri"));
                        }
                    }
                }
            }


            // Playback starts only on a fresh creation. A recreated activity, with
            // savedInstanceState present, skips all of the source handling below.
            if (savedInstanceState == null) {
                if (fromPlaylist) {
                    // For a playlist launch, the current item's path becomes currentFilePath,
                    // which unlocks the drawer and the popup and background actions. currentIndex
                    // must lie within the shared list.
                    currentFilePath = playlist.get(currentIndex).path;

                    currentFile = new File(playlist.get(currentIndex).path);
                    if (currentFile.exists()) {
                        // The retriever is opened on the item's path before playback and kept
                        // until onDestroy.
                        metadataRetriever = new MediaMetadataRetriever();
                        metadataRetriever.setDataSource(playlist.get(currentIndex).path);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                            // Plays from startPosition when the launch asked for a seek, otherwise
                            // from the start. It then records the item in recent files and only
                            // logs a failure.
                            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(currentFile)));
                            parcelableText.label = playlist.get(currentIndex).title;
                            if (seekOnStart) {
                                videoView.playFromPosition(parcelableText, startPosition);
                            } else {
                                videoView.play(parcelableText);
                            }
                            try {
                                saveRecentFile(playlist.get(currentIndex));
                            } catch (Exception e) {
                                Log.d("history", e.toString());
                            }
                        } else {
                            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(currentFile)));
                            parcelableText.label = playlist.get(currentIndex).title;
                            if (seekOnStart) {
                                videoView.playFromPosition(parcelableText, startPosition);
                            } else {
                                videoView.play(parcelableText);
                            }
                            try {
                                saveRecentFile(playlist.get(currentIndex));
                            } catch (Exception e) {
                                Log.d("history", e.toString());
                            }
                        }
                    } else {
                        Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A launch that is not from the playlist stops any running background service
                    // before this screen plays the source.
                    new BackgroundPlay(this);
                    Intent backgroundServiceIntent = new Intent(this, BackgroundPlay.class);

                    if (isServiceRunning(BackgroundPlay.class, this)) {
                        stopService(backgroundServiceIntent);
                    }
                    String uriExtra = getIntent().getStringExtra("uri");
                    String currentUriText = String.valueOf(currentUri);
                    // With no "uri" extra the source is the intent data. A running popup service
                    // is stopped. When an overlay view exists, its player is paused and released,
                    // the view is removed from the window and the shared popup state is cleared,
                    // leaving only this screen playing.
                    if (uriExtra == null) {
                        new playBack(this);
                        Intent floatingServiceIntent = new Intent(this, playBack.class);
                        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                        if (isServiceRunning(playBack.class, this)) {
                            if (isServiceRunning(playBack.class, this)) {
                                stopService(floatingServiceIntent);
                                if (VideoUtils.overlayView != null) {

                                    VideoUtils.popupPlayer.pausePlayer();
                                    VideoUtils.popupPlayer.releasePlayer();
                                    windowManager.removeViewImmediate(VideoUtils.overlayView);
                                    VideoUtils.overlayView = null;
                                    VideoUtils.popupPlayer = null;
                                    VideoUtils.playbackPending = false;
                                    VideoUtils.notificationViews = null;
                                }

                            }

                        }

                        currentUri = getIntent().getData();
                        Pattern pattern = Pattern.compile("(file:\\/\\/)(.*)");
                        Matcher matcher = pattern.matcher(String.valueOf(currentUri).replace("%20", " "));

                        if (matcher.matches()) {
                            currentFile = new File(matcher.group(2));
                            currentFilePath = currentFile.getPath();
                        } else {
                            // Other URIs are turned into a path according to their provider.
                            // fileUri stays null when no branch resolves one.
                            String fileUri = null;

                            if (DocumentsContract.isDocumentUri(this, currentUri)) {
                                // External storage documents carry an id such as
                                // primary:Movies/a.mp4, which becomes the external storage
                                // directory plus /Movies/a.mp4. Ids on other volumes leave fileUri
                                // null.
                                if ("com.android.externalstorage.documents".equals(currentUri.getAuthority())) {
                                    final String docId = DocumentsContract.getDocumentId(currentUri);
                                    final String[] split = docId.split(":");
                                    final String type = split[0];

                                    if ("primary".equalsIgnoreCase(type)) {
                                        fileUri = Environment.getExternalStorageDirectory() + "/" + split[1];
                                    }
                                } else if ("com.android.providers.downloads.documents".equals(currentUri.getAuthority())) {
                                    final String id = DocumentsContract.getDocumentId(currentUri);
                                    final Uri contentUri = ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                                    c.e.b.c.e0.OverlayPermission.throwUnsupportedContentUri();
                                    throw null;
                                } else if ("com.android.providers.media.documents".equals(currentUri.getAuthority())) {
                                    // Media documents carry an id such as video:42. The type picks
                                    // the MediaStore table, and the number after the colon is the
                                    // row id queried below. Any other type leaves contentUri and
                                    // fileUri null.
                                    final String docId = DocumentsContract.getDocumentId(currentUri);
                                    final String[] split = docId.split(":");
                                    final String type = split[0];

                                    Uri contentUri = null;
                                    if ("image".equals(type)) {
                                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("video".equals(type)) {
                                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                    } else if ("audio".equals(type)) {
                                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                    }

                                    // The path is the _data of the document's MediaStore row.
                                    if (contentUri != null) {
                                        Cursor dataCursor = getContentResolver().query(contentUri, new String[]{MediaStore.MediaColumns.DATA}, "_id=?", new String[]{split[1]}, null);
                                        // Only the first matching row is read. With no row,
                                        // fileUri stays null.
                                        if (dataCursor.moveToFirst()) fileUri = dataCursor.getString(0);
                                        dataCursor.close();
                                    }
                                }
                            }

                            // Other Providers
                            else if ("content".equalsIgnoreCase(currentUri.getScheme())) {

                                // Among generic content URIs, only this authority yields a path,
                                // taken as the last path segment. Any other content authority ends
                                // in the unsupported-URI call and the throw after it.
                                if ("com.google.android.apps.photos.content".equals(currentUri.getAuthority()))
                                    fileUri = currentUri.getLastPathSegment();
                                else {
                                    c.e.b.c.e0.OverlayPermission.throwUnsupportedContentUri();
                                    throw null;
                                }
                            } // File
                            else if ("file".equalsIgnoreCase(currentUri.getScheme())) {
                                // A file URI that the pattern above did not match still gives its
                                // path here.
                                fileUri = currentUri.getPath();
                            }

                            // A null path leaves currentFilePath null, which sends playback to the
                            // plain-URI branch below. currentFile then wraps the URI text only so
                            // that its name can serve as the label.
                            currentFilePath = fileUri;

                            if (currentFilePath != null) {
                                currentFile = new File(fileUri);
                            } else {
                                currentFile = new File(currentUri.toString());
                            }

                        }
                        // With a local path, a playlist is built from MediaStore, the opened file
                        // is located in it, and the list is published through VideoUtils before
                        // playback starts.
                        if (currentFilePath != null) {

                            String folderPath = currentFile.getParentFile().getAbsolutePath();
                            // Strips one more folder, so the query covers the grandparent of the
                            // opened file, not only its own folder. For
                            // /storage/emulated/0/Movies/Trip/a.mp4, folderPath is .../Movies/Trip
                            // and parentFolderPath is .../Movies. The LIKE pattern ".../Movies/%" then
                            // matches every indexed video anywhere under Movies, ordered by title.
                            String parentFolderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
                            ArrayList<VideoModel> videos;
                            videos = new ArrayList<>();
                            String[] projection = {
                                    MediaStore.Video.Media.BUCKET_ID,
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.TITLE,
                                    MediaStore.Video.Media.SIZE,
                                    MediaStore.Video.Media.DURATION};

                            String where = MediaStore.Video.Media.DATA + " LIKE ?";
                            String[] whereArgs = {parentFolderPath + "/%"};

                            // Matching rows come back sorted by title, so the drawer lists them
                            // alphabetically and listPosition is an index in that order.
                            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, where, whereArgs, MediaStore.Video.Media.TITLE + " ASC");
                            while (cursor.moveToNext()) {
                                VideoModel newVideo = new VideoModel();
                                // VideoUtils formats each row's size and duration into display
                                // strings.
                                newVideo.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                                newVideo.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                                newVideo.size = VideoUtils.formatFileSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                                newVideo.duration = VideoUtils.formatDuration(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));

                                videos.add(newVideo);
                                Log.d("videoPath", parentFolderPath);
                            }
                            cursor.close();
                            playlist = videos;

                            // If several rows match, the last one wins. If none match, as for a
                            // file that MediaStore has not indexed yet, the file is added at the
                            // end of the list, labelled with its name, and that entry plays.
                            listPosition = -1;
                            for (int i = 0; i < playlist.size(); i++) {
                                if (playlist.get(i).path.equals(currentFile.getAbsolutePath())) {

                                    listPosition = i;
                                    VideoUtils.sessionCounter = listPosition;
                                }
                            }
                            if (listPosition == -1) {
                                VideoModel opened = new VideoModel();
                                opened.path = currentFile.getAbsolutePath();
                                opened.title = currentFile.getName();
                                playlist.add(opened);
                                listPosition = playlist.size() - 1;
                            }

                            // The counter is set once more here, so it is right whether the file
                            // was found in the list or appended to it.
                            VideoUtils.sessionCounter = listPosition;

                            // The list is published so the drawer, sheet and service hand-overs
                            // share it. currentFile is rebuilt from the published entry, which has
                            // the same absolute path as the opened file.
                            VideoUtils.videoList = playlist;
                            currentFile = new File(VideoUtils.videoList.get(VideoUtils.sessionCounter).path);

                            playlistRecycler = findViewById(R.id.drawerRecyclerView);
                            playlistRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

                            playlistAdapter = new SheetVideoAdapter(exoplayer.this, false, playlist, (position, videoList) -> {

                                ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(new File(videoList.get(position).path))));
                                parcelableText.label = videoList.get(position).title;
                                VideoUtils.sessionCounter = position;
                                VideoUtils.mainPlayer.play(parcelableText);

                            });
                            playlist = VideoUtils.videoList;

                            playlistAdapter.dataObserver.register();

                            playlistRecycler.setAdapter(playlistAdapter);
                            // The file is checked before playing, and a missing one closes the
                            // screen with a toast.
                            if (currentFile.exists()) {
                                ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(currentFile)));
                                parcelableText.label = playlist.get(listPosition).title;
                                videoView.play(parcelableText);

                            } else {
                                Toast.makeText(exoplayer.this, "File not found.", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            VideoUtils.mainPlayer.setPathEnabled(true);
                            ParcelableText parcelableText = new ParcelableText(String.valueOf(currentUri));
                            parcelableText.label = currentFile.getName();
                            videoView.playWithPosition(parcelableText, 0);
                        }
                    } else if (uriExtra.equals(currentUriText)) {
                        File file = new File(currentUri.toString());
                        ParcelableText parcelableText1 = new ParcelableText(String.valueOf(currentUri));
                        parcelableText1.label = file.getName();
                        if (seekOnStart) {
                            VideoUtils.mainPlayer.playWithPosition(parcelableText1, startPosition);
                        } else {
                            VideoUtils.mainPlayer.playWithPosition(parcelableText1, 0);
                        }

                    }


                }


            }
        }
    }

    /**
     * Hands playback to the background service when the "backgroundFlag" setting is on, and does
     * nothing otherwise. A running service gets the current index and playlist while this screen
     * stays open. Otherwise a new service is started with the position, the URI if needed and the
     * current playback time, and the screen finishes. The back key and onBackPressed both call it.
     */
    public final void startBackgroundPlayback() {
        currentIndex = VideoUtils.sessionCounter;
        listPosition = VideoUtils.sessionCounter;
        if (prefs.getBoolean("backgroundFlag", false)) {
            final BackgroundPlay backgroundService = new BackgroundPlay(exoplayer.this);
            Intent in = new Intent(exoplayer.this, BackgroundPlay.class);
            if (isServiceRunning(BackgroundPlay.class, exoplayer.this)) {
                backgroundService.playAt(currentIndex, playlist);
                VideoUtils.pendingVideos = playlist;
            } else {
                // Same position rule as the other hand-overs: currentIndex for playlists,
                // listPosition for files, and -1 plus the URI text otherwise.
                if (fromPlaylist) {
                    in.putExtra("pos", currentIndex);
                } else {
                    if (currentFilePath != null) {

                        in.putExtra("pos", listPosition);

                    } else {
                        in.putExtra("pos", -1);
                        in.putExtra("uri", currentUri.toString());
                    }
                }
                VideoUtils.pendingVideos = playlist;
                in.putExtra("seek", true);
                in.putExtra("timetoseek", videoView.getCurrentPos());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(in);
                    finish();
                } else {
                    startService(in);
                    finish();
                }
            }
        }
    }

    /**
     * Routes touches on the player view. The detector recognises taps, double taps and scrolls,
     * and each raw event also goes to the player's controller. scrollPending links onScroll with
     * onTouch, so the player gets one onScrollEnd when the finger lifts after a scroll that asked
     * for it.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

        /**
         * Set from the second half of a two-value scroll result and cleared on the next ACTION_UP.
         */
        public boolean scrollPending;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The detector sees each event first, so its callbacks below run before the controller
            // handles the same event.
            gestureDetector.onTouchEvent(event);
            VideoUtils.mainPlayer.handleControllerTouch(event);

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (scrollPending) {
                    scrollPending = false;
                    VideoUtils.mainPlayer.onScrollEnd();
                }
            }

            // Consuming every event, including ACTION_DOWN, keeps the later events of the gesture
            // coming to this listener.
            return true;
        }


        @Override
        public boolean onDown(MotionEvent e) {
            // Logs only when ExoVideoView.DEBUG is on, and keeps the default return from onDown.
            if (ExoVideoView.DEBUG) {
                Log.d("exo", "onDown() called with: e = [" + e + "]");
            }
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            // The player decides whether the double tap was handled.
            return VideoUtils.mainPlayer.onDoubleTap(e);
        }

        @SuppressLint("WrongConstant")
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The first single tap hides the gesture hint and stores "gestLay", so onCreate keeps
            // the hint hidden on later launches. The tap is then passed on to the player.
            if (gestureLayout.getVisibility() == View.VISIBLE) {
                gestureLayout.setVisibility(View.GONE);
                prefsEditor.putBoolean("gestLay", true);
                prefsEditor.commit();
            }
            VideoUtils.mainPlayer.forwardTouchEvent(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // the player answers "handled" or "handled,scrollPending"
            String scrollResult = VideoUtils.mainPlayer.handleScroll(e1, e2, distanceX, distanceY);
            Boolean handled;

            // "true" and "false" are at most five characters, so anything longer is taken as the
            // two-value form. For example, "true,true" gives handled true and scrollPending true.
            // Boolean.valueOf yields false for any text other than "true", ignoring case.
            if(scrollResult.length()>5) {
                handled = Boolean.valueOf(scrollResult.substring(0, scrollResult.indexOf(",")));
                scrollPending = Boolean.valueOf(scrollResult.substring(scrollResult.indexOf(",") + 1, scrollResult.length()));
            }   else
            handled = Boolean.valueOf(scrollResult);

            return handled;
        }


    }

    /**
     * Handles request code 100 from onCreate. Any denied permission closes the screen, and full
     * approval runs setupPlayer with the saved state. An empty result, as when the request is
     * interrupted, only shows a toast with the count 0 and leaves the screen open without a player
     * set up. Other codes go to the default handling.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0) {
                    // An Integer used as a flag: it becomes null after any denial.
                    Integer hasPermission = 1;
                    for (int result : grantResults) {
                        if (result == PackageManager.PERMISSION_DENIED)
                            hasPermission = null;
                    }
                    if (hasPermission != null) {

                        setupPlayer(savedInstanceState);
                    } else {
                        finish();
                    }
                } else {
                    Toast.makeText(this, "Permissions Not Granted " + grantResults.length, Toast.LENGTH_LONG).show();
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }


    }

    /**
     * Slides the view right by its own width over 500 ms. fillAfter keeps the end position, and
     * the view is set to GONE as the animation starts.
     */
    @SuppressLint("WrongConstant")
    public void slideToRight(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                view.getWidth(),
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Slides the view left by its own width over 500 ms and marks it VISIBLE as the animation
     * starts. The width is read at call time, so a view not yet laid out moves by 0.
     */
    @SuppressLint("WrongConstant")
    public void slideToLeft(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                -view.getWidth(),
                0,
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view up by its own height over 500 ms, keeps the end position and marks it
     * VISIBLE.
     */
    @SuppressLint("WrongConstant")
    public void slideToTop(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                -view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view down by its own height over 500 ms, keeps the end position and sets it to
     * GONE as the animation starts.
     */
    @SuppressLint("WrongConstant")
    public void slideToBottom(View view) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.GONE);
    }

    /**
     * Handles the volume keys itself. Each press refreshes the on-screen indicator, steps the
     * music stream with sound and vibration removed, and mirrors the new level on the player's
     * progress bar. The first press starts the one-second hide poll. Keys other than volume and
     * back go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeKeyDirection = 1;
                // Only one poll runs at a time, because a handler exists exactly while
                // volumeHideRunnable is scheduled.
                if (volumeHandler == null) {
                    volumeHandler = new Handler();
                    volumeHandler.postDelayed(volumeHideRunnable, 1000);
                }
                videoView.updateVolumeIndicator();
                ExoVideoView.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                // Progress is the volume divided by the maximum volume, times the bar's maximum,
                // truncated, and it is read after the adjustment. Example: volume 7 of 15 on a bar
                // of 100 gives 46, so volumeRatio becomes 0.46.
                videoView.getVolumeProgressBar().setProgress((int)((ExoVideoView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)ExoVideoView.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * videoView.getVolumeProgressBar().getMax()));
                volumeRatio = (float)videoView.getVolumeProgressBar().getProgress() / videoView.getVolumeProgressBar().getMax();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeKeyDirection = 2;
                if (volumeHandler == null) {
                    volumeHandler = new Handler();
                    volumeHandler.postDelayed(volumeHideRunnable, 1000);
                }
                videoView.updateVolumeIndicator();
                ExoVideoView.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                videoView.getVolumeProgressBar().setProgress((int)((ExoVideoView.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float)ExoVideoView.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * videoView.getVolumeProgressBar().getMax()));
                volumeRatio = (float)videoView.getVolumeProgressBar().getProgress() / videoView.getVolumeProgressBar().getMax();
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back finishes only while the controls are showing. Otherwise the key is consumed
                // and only hideController runs.
                if (videoView.isControllerShowing()) {
                    // With the controls showing, the screen finishes and the background hand-over
                    // runs. Returning false also skips the default key handling.
                    finish();
                    startBackgroundPlayback();
                    return false;
                }
                videoView.hideController();
                return true;


        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets BackPressHelper and tries the background hand-over. The default back handling is not
     * called, so with "backgroundFlag" off the screen stays open.
     */
    @Override
    public void onBackPressed() {

        BackPressHelper.reset();

        startBackgroundPlayback();
    }

    /**
     * Up to API 23 playback pauses here and resumes in onResume. Above it, onStop and onStart do
     * the same, so each version uses exactly one pair. suppressPause skips the pause while the
     * equalizer screen is on top.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && !suppressPause)
            videoView.pausePlayback();

    }

    /**
     * Clears suppressPause, so returning from the equalizer makes pausing work again. On API 23
     * and below, playback resumes through resumeWithRewind.
     */
    @Override
    public void onResume() {

        super.onResume();
        suppressPause = false;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            videoView.resumeWithRewind();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !suppressPause)
            videoView.pausePlayback();
    }


    /**
     * Scans the running services for one whose class name equals serviceClass's fully qualified
     * name, and logs the result. Each hand-over calls it to choose between commanding the running
     * service and starting a new one.
     */
    @SuppressLint("WrongConstant")
    public final boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }

    /**
     * Stores the video in RecentFilesDb through saveVideoIfMissing. The callback only logs the
     * success or failure message under the RECENT FILES tag, and the callers wrap the call in
     * try/catch.
     */
    public final void saveRecentFile(VideoModel video) {
        recentFiles.saveVideoIfMissing(video, new RecentFilesDb.ResultCallback() {
            @Override
            public void onSuccess(String message) {
                Log.d("RECENT FILES", message);
            }

            @Override
            public void onFailure(String error) {
                Log.d("RECENT FILES", error);
            }
        });
    }

    /**
     * Above API 23 playback resumes here, paired with the pause in onStop, and suppressPause is
     * cleared as in onResume.
     */
    @Override
    public void onStart() {
        super.onStart();
        suppressPause = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            videoView.resumeWithRewind();
    }

    /**
     * Releases the player after the default teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.releasePlayer();
        // The retriever of a playlist launch is released with the screen.
        try {
            if (metadataRetriever != null) metadataRetriever.release();
        } catch (Exception e) {
        }
    }


}
