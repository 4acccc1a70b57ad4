/*
 * Shows the videos of one MediaStore bucket, named by the "_bucketId" and "_bucketName" intent
 * extras, in a RecyclerView, and opens the exoplayer activity when one is tapped. onCreate sets up
 * the toolbar, an optional banner and the layout manager, then calls loadVideos. loadVideos
 * queries the provider, builds the adapter and publishes the list in the static
 * VideoUtils.videoList, which the player reads together with the "_videoPosition" extra. Search
 * text goes to the adapter's filter. Before launching, playVideo stops a running BackgroundPlay
 * service and, when the playBack popup service runs, tears down its shared overlay state, asking
 * first unless the "item" preference is set.
 */
package org.renmelix.allformat;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import app.folders.VideoListAdapter;
import f.a.a.model.VideoModel;
import f.a.a.database.VideoUtils;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.devine_service.BackgroundPlay;
import org.renmelix.allformat.videoplayer.devine_service.playBack;
import org.renmelix.allformat.videoplayer.exoplayer;

public class Devine_VideosList extends AppCompatActivity {
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Set to true before every player launch and sent as the "flag" extra; nothing in this class
     * sets it back to false.
     */
    public Boolean fromPlaylist = Boolean.valueOf(false);
    public SearchView searchView;
    public WindowManager windowManager;
    public Intent playerIntent;
    /**
     * Opened in onCreate from the private "share" file. Its "item" key, written by the dialog
     * checkbox, decides whether playVideo asks before closing the popup player.
     */
    public SharedPreferences preferences;
    public Handler handler;
    /**
     * Built in the constructor, posted in onStart and removed in onStop, so it is only scheduled
     * while the activity is started.
     */
    public Runnable pollRunnable;
    public TextView titleView;
    /**
     * Replaced by loadVideos and again by each adapter click. It is copied into
     * VideoUtils.videoList before a launch, so the position sent to the player indexes the same
     * list.
     */
    public ArrayList<VideoModel> videoList;
    public VideoListAdapter adapter;

    /**
     * The handler made here is replaced in onStart. onStop removes callbacks from whichever
     * handler onStart last created.
     */
    public Devine_VideosList() {
        this.handler = new Handler();
        this.pollRunnable = new RepeatingRunnable();
    }

    // Re-posts itself every 10 seconds while the activity is started.
    public class RepeatingRunnable implements Runnable {
        @Override
        public void run() {
            Devine_VideosList.this.handler.postDelayed(this, 10000);
        }
    }

    
    
    /**
     * Queries external video media for rows whose BUCKET_ID matches, sorted by title, and turns
     * each row into a VideoModel with a thumbnail, path, title and formatted size and duration. A
     * fresh adapter then replaces the old one, so the recyclerView must already be assigned;
     * onCreate does this before calling here.
     */
    public void loadVideos(String bucketID) {
        Context context = getApplicationContext();
        ArrayList<VideoModel> list = new ArrayList<>();
        String projection[] = {MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DURATION};
        // The id is placed into the where clause as given and selectionArgs stays null, so only
        // rows of that single bucket come back.
        String selection = MediaStore.Video.Media.BUCKET_ID + " = " + bucketID;

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, //Uri
                projection,
                selection,
                null,
                MediaStore.Video.Media.TITLE + " ASC");

        // One model per row, kept in the title ascending order of the query, so adapter positions
        // follow that order.
        while (cursor.moveToNext()) {
            VideoModel video = new VideoModel();

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap videoThumbnail;
            // A sample size of 1 asks for the thumbnail without downscaling.
            options.inSampleSize = 1;
            // The thumbnail is fetched per row by the row's _ID at MINI_KIND size, on the calling
            // thread, before the row's other columns are read.
            videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(contentResolver,
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID)),
                    MediaStore.Video.Thumbnails.MINI_KIND, options);

            video.thumbnail = videoThumbnail;

            String projectedPath = MediaStore.Video.Media.DATA;
            int pathColumnIndex = cursor.getColumnIndex(projectedPath);
            video.path = cursor.getString(pathColumnIndex);

            String projectedName = MediaStore.Video.Media.TITLE;
            int titleColumnIndex = cursor.getColumnIndex(projectedName);
            video.title = cursor.getString(titleColumnIndex);

            long sizeInBytes = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            // Size and duration are stored as display strings, already formatted by VideoUtils,
            // not as raw numbers.
            String formattedSize = VideoUtils.formatFileSize(sizeInBytes);
            video.size = formattedSize;

            long durationInMs = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            String formattedDuration = VideoUtils.formatDuration(durationInMs);
            video.duration = formattedDuration;
            list.add(video);
        }
        cursor.close();

        videoList = list;

        // Clicks reach VideoClickListenerImpl, which calls playVideo with the tapped position.
        adapter = new VideoListAdapter(this, false, videoList, new VideoClickListenerImpl());
        recyclerView.setAdapter(adapter);

        // Publishing here lets other screens read the loaded list before any video is played.
        VideoUtils.videoList = videoList;
    }

    @SuppressLint("WrongConstant")
    public final void playVideo(int videoPosition) {
        new BackgroundPlay(this);
        // Any running BackgroundPlay service is stopped first, whichever branch follows.
        Intent stopPlayer = new Intent(this, BackgroundPlay.class);
        if (isServiceRunning(BackgroundPlay.class, this)) {
            stopService(stopPlayer);
        }
        new playBack(this);
        final Intent popupIntent = new Intent(this, playBack.class);
        // Kept in the field because the dialog's Yes handler later uses it to remove the overlay
        // view.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (isServiceRunning(playBack.class, this) && !preferences.getBoolean("item", false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = getLayoutInflater();
            View view = layoutInflater.inflate(R.layout.devine_dialoug, null);

            CheckBox checkBox = view.findViewById(R.id.checkBox);

            // Each toggle is saved at once, so ticking the box persists even if the user then
            // presses No. From then on, the second branch skips this dialog.
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener());

            builder.setTitle("Alert");
            builder.setView(view);
            // Not cancelable, so the dialog only closes through Yes or No.
            builder.setMessage("Do you really Want to close the Floating Window")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            stopService(popupIntent);
                            // pausePlayer() and releasePlayer() run on the player before its view is removed. The shared
                            // fields are then nulled, so a later call sees no overlay and skips
                            // this teardown.
                            if (VideoUtils.overlayView != null) {
                                VideoUtils.popupPlayer.pausePlayer();
                                VideoUtils.popupPlayer.releasePlayer();
                                windowManager.removeViewImmediate(VideoUtils.overlayView);
                                VideoUtils.overlayView = null;
                                VideoUtils.popupPlayer = null;
                                VideoUtils.playbackPending = false;
                                VideoUtils.notificationViews = null;
                            }
                            fromPlaylist = true;
                            Intent intent = new Intent(Devine_VideosList.this, exoplayer.class);
                            intent.putExtra("_videoPosition", videoPosition);
                            VideoUtils.videoList = videoList;
                            intent.putExtra("flag", fromPlaylist);
                            Devine_VideosList.this.startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new CancelClickListener());
            AlertDialog alert = builder.create();
            alert.show();

        } else if (isServiceRunning(playBack.class, this) && preferences.getBoolean("item", false)) {
            stopService(popupIntent);
            // The overlay check stops a second teardown once the shared fields have been nulled.
            if (VideoUtils.overlayView != null) {
                VideoUtils.popupPlayer.pausePlayer();
                VideoUtils.popupPlayer.releasePlayer();
                windowManager.removeViewImmediate(VideoUtils.overlayView);
                VideoUtils.overlayView = null;
                VideoUtils.popupPlayer = null;
                VideoUtils.playbackPending = false;
                VideoUtils.notificationViews = null;
            }
            fromPlaylist = true;
            VideoUtils.videoList = videoList;
            playerIntent = new Intent(this, exoplayer.class);
            playerIntent.putExtra("_videoPosition", videoPosition);
            playerIntent.putExtra("flag", fromPlaylist);
            startActivity(playerIntent);
        } else {


            // No popup service is running, so nothing needs closing before the launch.
            fromPlaylist = true;
            VideoUtils.videoList = videoList;
            playerIntent = new Intent(this, exoplayer.class);
            playerIntent.putExtra("_videoPosition", videoPosition);
            playerIntent.putExtra("flag", fromPlaylist);
            startActivity(playerIntent);
        }
    }

    /**
     * Saves the dialog checkbox state under "item" in the "share" preferences that playVideo
     * reads.
     */
    public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            preferences.edit().putBoolean("item", isChecked).apply();
        }
    }

    /**
     * Closes the dialog only. The popup service keeps running and no player is started.
     */
    public class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    
    /**
     * Uses the list the adapter passes back, so the position is looked up in that list rather than
     * in the one loadVideos built.
     */
    public class VideoClickListenerImpl implements VideoListAdapter.ActionListener {
        public void onItemSelected(int position, ArrayList<VideoModel> videos) {
            videoList = videos;
            playVideo(position);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devine_activity_videos_list);
        preferences = getSharedPreferences("share", MODE_PRIVATE);
        this.toolbar = findViewById(R.id.vl_toolbar);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        // The banner is shown only when the splash screen loaded ad configs; the first entry's
        // bannerId is used. Any exception is swallowed, so the list still loads without a banner.
        if (Devine_SplashScreen.adConfigs != null && Devine_SplashScreen.adConfigs.size() > 0) {
            try {
                AdView mAdView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(Devine_SplashScreen.adConfigs.get(0).bannerId);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);
                ((LinearLayout) findViewById(R.id.banner_adview)).addView(mAdView);
            } catch (Exception e) {
            }
        }

        recyclerView = findViewById(R.id.vl_videos_rv);
        // Landscape gets a two column grid, other orientations a single column list, decided once
        // at creation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        }

        // Looks up the same toolbar again, to read the title TextView inside it.
        toolbar = findViewById(R.id.vl_toolbar);
        titleView = toolbar.findViewById(R.id.vl_tb_title_tv);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }

        String bucketID = getIntent().getStringExtra("_bucketId");
        String bucketName = getIntent().getStringExtra("_bucketName");

        // The bucket name from the caller becomes the toolbar title; a missing extra gives a null
        // text.
        titleView.setText(bucketName);

        loadVideos(bucketID);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchView = (SearchView) searchItem.getActionView();

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take all the toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);

        SearchView.SearchAutoComplete searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(getResources().getColor(R.color.white));

        searchView.setOnQueryTextListener(new SearchQueryListener());
        return true;
    }

    /**
     * Typing and submitting do the same thing: filter the adapter, then tell its filterListener.
     * Returning false leaves SearchView's default handling in place.
     */
    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextChange(String newText) {
            adapter.getFilter().filter(newText);
            adapter.filterListener.onFilterApplied();
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            adapter.getFilter().filter(query);
            adapter.filterListener.onFilterApplied();
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            return true;
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new handler on each start; the runnable first runs 10 seconds later.
        this.handler = new Handler();
        this.handler.postDelayed(this.pollRunnable, 10000);

    }

    @Override
    public void onStop() {
        super.onStop();
        this.handler.removeCallbacks(this.pollRunnable);
    }

    
    @SuppressLint({"WrongConstant"})
    public final boolean isServiceRunning(Class<?> serviceClass, Context ctx) {
        for (ActivityManager.RunningServiceInfo service : ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }
}
