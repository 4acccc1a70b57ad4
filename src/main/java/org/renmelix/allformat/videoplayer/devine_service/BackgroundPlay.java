/*
 * Runs video playback as a started foreground service: an ExoVideoView taken from an inflated
 * popup layout plays either one URI or an entry of the shared VideoUtils.pendingVideos list, while
 * a custom RemoteViews notification shows title, cover and progress. Notification buttons send
 * broadcasts that ActionReceiver turns into play/pause, next, previous, close or
 * reopen-in-activity steps, and the control view's callbacks reach the same paths. State is split
 * between instance fields and statics in VideoUtils and this class, with VideoUtils.sessionCounter
 * of -1 marking single-URI mode. onStartCommand must run first, because it builds the player,
 * notification views, builder and recent-files store that the other methods use. A once-a-second
 * ticker refreshes progress and moves to the next entry when position reaches duration, and
 * onDestroy clears the shared statics.
 */
package org.renmelix.allformat.videoplayer.devine_service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.util.ArrayList;

import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;
import f.a.a.model.VideoModel;
import f.a.a.c.playback.ParcelableText;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.exoplayer;
import support.notification.remote.actions.NotificationActionHelper;

public class BackgroundPlay extends Service {

    /**
     * Static so that the static togglePlayPause, playNext and playPrevious can post updates; both
     * are set in onCreate or onStartCommand before any of them can run.
     */
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder notificationBuilder;
    public BroadcastReceiver actionReceiver;
    public View popupView;
    public ExoVideoView videoView;
    public File currentFile;
    public RemoteViews remoteViews;

    /**
     * Replaced by a new Handler on every onStartCommand, and onDestroy removes the ticker only
     * from whichever Handler is stored here last.
     */
    public Handler handler = new Handler();
    public Runnable progressTicker = new PlaybackTicker();
    /**
     * Set from the "seek" extra; when true, playback starts at seekPosition, read from the
     * "timetoseek" extra with a default of 0.
     */
    public Boolean seekRequested = false;
    public long seekPosition = 0;

    /**
     * Set only when the start intent's "pos" extra is -1; in playlist mode it keeps its earlier
     * value, initially null.
     */
    public Uri currentUri = null;
    /**
     * Index into playlist; kept equal to VideoUtils.sessionCounter by each path that changes
     * either one, so -1 here means single-URI mode.
     */
    public int currentIndex;
    public ArrayList<VideoModel> playlist = new ArrayList<>();
    public RecentFilesDb recentFiles;

    public PowerManager.WakeLock wakeLock;
    public PowerManager powerManager;

    /**
     * Only logs; Android creates services through the public no-argument constructor below.
     */
    public BackgroundPlay(Context context) {
        Log.i("HERE", "here I am!");

    }

    public BackgroundPlay() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @SuppressLint({"WrongConstant", "InvalidWakeLockTag"})
    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off; it is acquired here once
        // and released in onDestroy.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "satish");
        wakeLock.acquire();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when onStartCommand has set both the popup view and
        // VideoUtils.overlayView; otherwise the wake lock, receiver and ticker are left as they
        // are.
        if (popupView != null && VideoUtils.overlayView != null) {

            wakeLock.release();

            videoView.releasePlayer();
            videoView.pausePlayer();
            popupView = null;
            // Clearing the shared statics makes the receiver's and ticker's null checks on
            // backgroundPlayer skip their work, and resets the mode marker to 0.
            VideoUtils.overlayView = null;
            VideoUtils.backgroundPlayer = null;
            VideoUtils.playbackPending = false;
            VideoUtils.notificationViews = null;
            VideoUtils.sessionCounter = 0;
            // The same id is used for startForeground, every notify and this cancel, so all
            // updates replace one notification and this call removes it.
            notificationManager.cancel(90831500);
            handler.removeCallbacks(progressTicker);
            unregisterReceiver(actionReceiver);
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        recentFiles = new RecentFilesDb(this);
        // A start while running registers anew, so the earlier receiver goes first.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        actionReceiver = new ActionReceiver();
        // These five actions are exactly the ones bound to the notification buttons below; a
        // broadcast with any other action is not delivered to the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ui.downvid.player.Backgroung.CLOSE");
        filter.addAction("com.ui.downvid.player.Backgroung.CLICK");
        filter.addAction("com.ui.downvid.player.Backgroung.PLAY_PAUSE");
        filter.addAction("com.ui.downvid.player.Backgroung.NEXT");
        filter.addAction("com.ui.downvid.player.Backgroung.PREVIOUS");
        registerReceiver(actionReceiver, filter);
        // Example: pos=3 sets currentIndex and sessionCounter to 3 and plays pendingVideos[3];
        // pos=-1 reads the "uri" extra and switches to single-URI mode. With no extras at all, the
        // previous index and playlist stay in use.
        if (intent.getExtras() != null) {
            if (intent.getIntExtra("pos", 0) == -1) {
                currentUri = Uri.parse(intent.getStringExtra("uri"));
            }
            currentIndex = intent.getIntExtra("pos", 0);
            playlist = VideoUtils.pendingVideos;
            VideoUtils.sessionCounter = currentIndex;
            seekRequested = intent.getBooleanExtra("seek", false);
        }


        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent; the service only keeps it to reach the player view inside
        // it and to publish it as VideoUtils.overlayView.
        popupView = inflater.inflate(R.layout.devine_activity_popup, null, false);


        videoView = popupView.findViewById(R.id.videoView);
        // Published statically so the receiver, ticker and createPlayerIntent can reach the player
        // without a reference to this service.
        VideoUtils.backgroundPlayer = videoView;

        videoView.setExoPlayerCallbacks(new PlayerControlListener());
        VideoUtils.overlayView = popupView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id is the app name string, which both builders below also use;
                // IMPORTANCE_LOW keeps the ongoing notification silent on Android 8 and later.
                NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name), "MyBackService", NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        // Both branches build the same layout and button wiring and differ only in their text and
        // cover: single-URI mode uses the URI's last path segment with an empty second line,
        // playlist mode uses the entry's title and duration.
        if (VideoUtils.sessionCounter == -1) {
            remoteViews = new RemoteViews("org.renmelix.allformat.videoplayer", R.layout.player_popup_notification);
            File file = new File(String.valueOf(currentUri));
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(String.valueOf(currentUri), MediaStore.Video.Thumbnails.MINI_KIND);
            remoteViews.setTextViewText(R.id.notificationSongName, file.getName());
            remoteViews.setTextViewText(R.id.notificationArtist, "");
            remoteViews.setImageViewBitmap(R.id.notificationCover, thumbnail);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PLAY_PAUSE", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationPlayPause);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.CLOSE", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationStop);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.CLICK", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationContent);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.NEXT", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.next);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PREVIOUS", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.previous);
            // Later updates change this same RemoteViews object in place and then rebuild from
            // notificationBuilder, which still holds it through setContent.
            VideoUtils.notificationViews = remoteViews;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
            builder.setOngoing(true);
            builder.setSound((Uri) null);
            builder.setVibrate(null);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContent(remoteViews);
            // Priority only matters below Android 8; from then on the channel's importance
            // decides.
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder = builder;
        } else {
            remoteViews = new RemoteViews("org.renmelix.allformat.videoplayer", R.layout.player_popup_notification);
            remoteViews.setTextViewText(R.id.notificationSongName, playlist.get(currentIndex).title);
            remoteViews.setTextViewText(R.id.notificationArtist, playlist.get(currentIndex).duration);
            remoteViews.setImageViewBitmap(R.id.notificationCover, ThumbnailUtils.createVideoThumbnail(playlist.get(currentIndex).path, MediaStore.Video.Thumbnails.MINI_KIND));
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PLAY_PAUSE", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationPlayPause);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.CLOSE", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationStop);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.CLICK", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.notificationContent);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.NEXT", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.next);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PREVIOUS", this, 90831500, PendingIntent.FLAG_UPDATE_CURRENT, remoteViews, R.id.previous);
            VideoUtils.notificationViews = remoteViews;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
            builder.setOngoing(true);
            builder.setSound((Uri) null);
            builder.setVibrate(null);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContent(remoteViews);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder = builder;


        }
        // Must come after a builder has been stored, since both branches only prepare it;
        // startForeground turns the service into a foreground service showing this notification.
        startForeground(90831500, notificationBuilder.build());
        // Starting value for the flag that togglePlayPause flips: the first toggle after a start
        // sets the pause icon and clears the flag.
        VideoUtils.playbackPending = true;

        if (VideoUtils.sessionCounter == -1) {
            currentFile = new File(String.valueOf(currentUri));
            ParcelableText parcelableString = new ParcelableText(String.valueOf(currentUri));

            parcelableString.label = currentFile.getName();

            // preparePlayback receives true and the stored offset, while play starts from the
            // beginning.
            if (seekRequested) {
                if (intent.getExtras() != null) {
                    seekPosition = intent.getLongExtra("timetoseek", 0);
                }
                videoView.preparePlayback(parcelableString, true, seekPosition);
            } else {
                videoView.play(parcelableString);
            }
            // Rewrites the notification text and cover with the same values built above, then
            // posts the notification again.
            updateNotificationForFile();
            try {
                // In single-URI mode currentIndex is -1, so the recent entry is made from the URI.
                VideoModel uriVideo = new VideoModel();
                uriVideo.path = String.valueOf(currentUri);
                uriVideo.title = currentFile.getName();
                addToRecentFiles(uriVideo);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("history", e.toString());
            }
        } else {
            // If the file is missing, nothing plays and no recent entry is written, but the
            // notification and the ticker below are still set up.
            currentFile = new File(playlist.get(currentIndex).path);

            if (currentFile.exists()) {
                ParcelableText parcelableString = new ParcelableText(String.valueOf(Uri.fromFile(currentFile)));
                parcelableString.label = playlist.get(currentIndex).title;

                if (seekRequested) {
                    if (intent.getExtras() != null) {
                        seekPosition = intent.getLongExtra("timetoseek", 0);
                    }
                    videoView.preparePlayback(parcelableString, true, seekPosition);
                } else {
                    videoView.play(parcelableString);
                }
                addToRecentFiles(playlist.get(currentIndex));
            }
        }

        handler = new Handler();
        // The first progress update comes one second after start; each run then posts the next
        // one.
        handler.postDelayed(progressTicker, 1000);
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // without a new start request.
        return START_NOT_STICKY;
    }


    public static boolean isMyServiceRunning(BackgroundPlay play, Class serviceClass, Context context) {
        // Static entry point that delegates to the instance method on the given service object.
        return play.isServiceRunning(serviceClass, context);
    }

    @SuppressLint("WrongConstant")
    public final boolean isServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Compares fully qualified class names against every running-service record that
        // ActivityManager reports; Integer.MAX_VALUE removes the limit on how many it returns.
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
     * Plays through VideoUtils.backgroundPlayer and, like the wrap methods, rewrites
     * sessionCounter.
     */
    public void playAt(int position, ArrayList<VideoModel> newPlaylist) {
        currentIndex = position;
        this.playlist = newPlaylist;
        VideoUtils.sessionCounter = currentIndex;
        currentFile = new File(playlist.get(VideoUtils.sessionCounter).path);

        // A missing file leaves the new index and playlist in place but starts nothing and leaves
        // the notification as it was.
        if (currentFile.exists()) {

            ParcelableText parcelableString = new ParcelableText(String.valueOf(Uri.fromFile(currentFile)));
            parcelableString.label = playlist.get(currentIndex).title;

            VideoUtils.backgroundPlayer.play(parcelableString);
            updateNotificationSongInfo();
            try {
                addToRecentFiles(playlist.get(currentIndex));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("history", e.toString());
            }
        }
    }


    /**
     * Receives the popup control view's button callbacks; lock, rotate, aspect ratio, subtitle,
     * settings and back do nothing here.
     */
    public class PlayerControlListener implements ExoVideoPlaybackControlView.PlayerCallbacks {
        @SuppressLint("WrongConstant")
        @Override
        public void onPlayPauseClicked() {
            // togglePlayPause only swaps the notification icon and the playbackPending flag; this
            // method does not call the player beyond hiding its controller.
            VideoUtils.backgroundPlayer.hideController();

            togglePlayPause();
        }

        @Override
        public void onExpandClicked() {
            // Build the intent before stopping the service: createPlayerIntent reads
            // VideoUtils.backgroundPlayer and currentUri, and onDestroy sets backgroundPlayer to
            // null.
            startActivity(createPlayerIntent(BackgroundPlay.this));
            stopService(new Intent(getApplicationContext(), BackgroundPlay.class));
        }

        @Override
        public void onCloseClicked() {
            // Stopping the service leads to onDestroy, which releases the player and removes the
            // notification.
            stopService(new Intent(getApplicationContext(), BackgroundPlay.class));
        }

        @Override
        public void onLockClicked() {

        }

        @Override
        public void onRotateClicked() {

        }

        @Override
        public void onPreviousClicked() {
            // Single-URI mode has no list to step through; otherwise currentIndex is first
            // resynced from sessionCounter, which other paths may have changed.
            if (VideoUtils.sessionCounter == -1) {
                Toast.makeText(BackgroundPlay.this, "No song", Toast.LENGTH_SHORT).show();
            } else {
                currentIndex = VideoUtils.sessionCounter;
                playPrevious(BackgroundPlay.this);

            }
        }

        @Override
        public void onAspectRatioClicked() {

        }

        @Override
        public void onNextClicked() {

            if (VideoUtils.sessionCounter == -1) {
                Toast.makeText(BackgroundPlay.this, "No song", Toast.LENGTH_SHORT).show();
            } else {
                currentIndex = VideoUtils.sessionCounter;
                playNext(BackgroundPlay.this);

            }
        }

        @Override
        public void onSubtitleClicked() {

        }

        @Override
        public void onSettingsClicked() {

        }

        @Override
        public void onBackClicked() {

        }
    }

    /**
     * Handles the broadcasts sent by the notification buttons, in the order CLOSE, PLAY_PAUSE,
     * CLICK, NEXT, PREVIOUS.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ui.downvid.player.Backgroung.CLOSE")) {
                // Stops the service only when ActivityManager lists it as running.
                if (isMyServiceRunning(BackgroundPlay.this, BackgroundPlay.class, context)) {
                    context.stopService(new Intent(context, BackgroundPlay.class));
                }
            } else if (action.equals("com.ui.downvid.player.Backgroung.PLAY_PAUSE")) {
                if (VideoUtils.backgroundPlayer != null) {
                    VideoUtils.backgroundPlayer.hideController();
                    // Passes the negation of the player's b() result to its a(), then updates the
                    // notification icon; nothing happens if the player has already been cleared by
                    // onDestroy.
                    VideoUtils.backgroundPlayer.getPlayer().a(!VideoUtils.backgroundPlayer.getPlayer().b());

                    togglePlayPause();


                }
            } else if (action.equals("com.ui.downvid.player.Backgroung.CLICK")) {
                // Same order as onExpandClicked: the intent is built while backgroundPlayer and
                // currentUri are still set, then the service stops.
                startActivity(createPlayerIntent(context));
                stopService(new Intent(context, BackgroundPlay.class));
            } else if (action.equals("com.ui.downvid.player.Backgroung.NEXT")) {
                if (VideoUtils.sessionCounter == -1) {
                    Toast.makeText(BackgroundPlay.this, "No song", Toast.LENGTH_SHORT).show();
                } else {

                    currentIndex = VideoUtils.sessionCounter;

                    playNext(BackgroundPlay.this);
                }

            } else if (action.equals("com.ui.downvid.player.Backgroung.PREVIOUS")) {
                if (VideoUtils.sessionCounter == -1) {
                    Toast.makeText(BackgroundPlay.this, "No song", Toast.LENGTH_SHORT).show();
                } else {
                    currentIndex = VideoUtils.sessionCounter;

                    playPrevious(BackgroundPlay.this);
                }
            }
        }
    }


    /**
     * Steps forward with wraparound, e.g. with 5 entries index 4 becomes 5, which is reset to 0.
     * The list is reread from VideoUtils.pendingVideos each time and must not be empty, since
     * get(0) on an empty list throws.
     */
    public static void playNext(BackgroundPlay playbackService) {
        playbackService.currentIndex++;
        playbackService.playlist = VideoUtils.pendingVideos;
        if (playbackService.currentIndex >= playbackService.playlist.size()) {
            playbackService.currentIndex = 0;
        }
        VideoUtils.sessionCounter = playbackService.currentIndex;
        File file = new File(playbackService.playlist.get(VideoUtils.sessionCounter).path);
        // A missing file only shows a toast, but currentIndex and sessionCounter have already
        // moved, so the next step starts from the skipped entry.
        if (file.exists()) {
            ParcelableText parcelableString = new ParcelableText(String.valueOf(Uri.fromFile(file)));
            parcelableString.label = playbackService.playlist.get(playbackService.currentIndex).title;
            playbackService.videoView.play(parcelableString);
            playbackService.updateNotificationSongInfo();
            try {
                playbackService.addToRecentFiles(playbackService.playlist.get(playbackService.currentIndex));
            } catch (Throwable e) {
                e.printStackTrace();
            }


        } else {
            Toast.makeText(playbackService, "File not found.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Steps back with wraparound, e.g. index 0 becomes -1 and is reset to size-1 (4 for 5
     * entries). The sessionCounter write before the check is overwritten after it, so only the
     * wrapped value is kept.
     */
    public static void playPrevious(BackgroundPlay playbackService) {
        playbackService.currentIndex--;
        VideoUtils.sessionCounter = playbackService.currentIndex;
        playbackService.playlist = VideoUtils.pendingVideos;
        if (playbackService.currentIndex < 0) {
            playbackService.currentIndex = playbackService.playlist.size() - 1;
        }
        VideoUtils.sessionCounter = playbackService.currentIndex;

        File file = new File(playbackService.playlist.get(VideoUtils.sessionCounter).path);
        if (file.exists()) {
            ParcelableText parcelableString = new ParcelableText(String.valueOf(Uri.fromFile(file)));
            parcelableString.label = playbackService.playlist.get(playbackService.currentIndex).title;

            playbackService.videoView.play(parcelableString);

            playbackService.updateNotificationSongInfo();
            try {
                playbackService.addToRecentFiles(playbackService.playlist.get(playbackService.currentIndex));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(playbackService, "File not found.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads the entry at currentIndex, so the caller must update currentIndex and playlist first;
     * the duration written to the second line is replaced by the ticker's progress text within a
     * second.
     */
    public void updateNotificationSongInfo() {
        VideoUtils.notificationViews.setTextViewText(R.id.notificationSongName, playlist.get(currentIndex).title);
        VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist, playlist.get(currentIndex).duration);
        VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover, ThumbnailUtils.createVideoThumbnail(playlist.get(currentIndex).path, MediaStore.Video.Thumbnails.MINI_KIND));
        notificationManager.notify(90831500, notificationBuilder.build());
    }


    /**
     * Reposts itself before doing any work, so the one-second cadence continues whichever branch
     * runs, and only the removeCallbacks below, made after that repost, cancels the pending run.
     */
    public class PlaybackTicker implements Runnable {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            ExoVideoView player = VideoUtils.backgroundPlayer;
            if (player != null) {
                // Must contain a "/": indexOf returns -1 otherwise and substring(0, -1) throws.
                // Example: "01:23/01:23" has equal halves and counts as ended, while "01:22/01:23"
                // does not.
                String progress = player.formatPositionDuration();
                VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist, progress);
                notificationManager.notify(90831500, notificationBuilder.build());
                // "position/duration": once both halves match, playback has ended, so move on
                int slash = progress.indexOf("/");
                if (progress.substring(0, slash).equals(progress.substring(slash + 1, progress.length()))) {
                    // In single-URI mode there is nothing to advance to, so the toast is shown
                    // once and the ticker stops.
                    if (VideoUtils.sessionCounter == -1) {
                        Toast.makeText(BackgroundPlay.this, "No song", Toast.LENGTH_SHORT).show();
                        handler.removeCallbacks(this);
                    } else {
                        currentIndex = VideoUtils.sessionCounter;
                        playNext(BackgroundPlay.this);

                    }
                }
            }
        }
    }


    /**
     * Static and working only on static state, so it needs the notification views, builder and
     * manager that onStartCommand and onCreate set.
     */
    public static void togglePlayPause() {
        if (VideoUtils.playbackPending) {
            VideoUtils.notificationViews.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_pause_white_36dp);
            VideoUtils.playbackPending = false;
        } else {
            VideoUtils.notificationViews.setImageViewResource(R.id.notificationPlayPause, R.drawable.ic_play_arrow_white_36dp);
            VideoUtils.playbackPending = true;
        }
        notificationManager.notify(90831500, notificationBuilder.build());
    }


    public void updateNotificationForFile() {

        // The name comes from the URI string's last path segment, e.g. "/storage/movies/clip.mp4"
        // gives "clip.mp4". With a null URI the string is "null", so the title reads "null" and
        // the cover comes from the playlist entry at sessionCounter.
        File file = new File(String.valueOf(currentUri));
        Bitmap thumbnail = null;
        if (currentUri != null) {

            thumbnail = ThumbnailUtils.createVideoThumbnail(String.valueOf(currentUri), MediaStore.Video.Thumbnails.MINI_KIND);
        }
        VideoUtils.notificationViews.setTextViewText(R.id.notificationSongName, file.getName());
        VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist, "");
        if (currentUri != null) {
            VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover, thumbnail);
        } else {
            VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover, playlist.get(VideoUtils.sessionCounter).thumbnail);
        }
        notificationManager.notify(90831500, notificationBuilder.build());
    }

    /**
     * Builds the intent that reopens the full-screen player at the current position from
     * backgroundPlayer.getCurrentPos(), so it needs a live player. Single-URI mode sends
     * "_videoPosition" -1 with the "uri" extra and URI grant flags, while playlist mode sends the
     * index with "flag" true.
     */
    @SuppressLint("WrongConstant")
    public Intent createPlayerIntent(Context context) {


        final Intent newIntent;
        if (VideoUtils.sessionCounter == -1) {
            newIntent = new Intent(context, exoplayer.class);

            newIntent.putExtra("_videoPosition", -1);
            newIntent.putExtra("flag", false);
            newIntent.putExtra("timetoseek", VideoUtils.backgroundPlayer.getCurrentPos());
            newIntent.putExtra("seek", true);
            newIntent.putExtra("uri", currentUri.toString());
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service or
            // receiver context rather than from an activity.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Gives the activity the same list the service was using, so the index sent in
            // playlist mode points at the same entry.
            VideoUtils.videoList = VideoUtils.pendingVideos;

            return newIntent;
        } else {
            newIntent = new Intent(context, exoplayer.class);
            newIntent.putExtra("_videoPosition", VideoUtils.sessionCounter);
            newIntent.putExtra("flag", true);
            newIntent.putExtra("timetoseek", VideoUtils.backgroundPlayer.getCurrentPos());
            newIntent.putExtra("seek", true);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


            VideoUtils.videoList = VideoUtils.pendingVideos;
            return newIntent;
        }


    }

    /**
     * Needs recentFiles from onStartCommand; saveVideoIfMissing receives a new logger for each
     * call, which writes the result message to the log.
     */
    public final void addToRecentFiles(VideoModel video) {
        recentFiles.saveVideoIfMissing(video, new RecentFilesLogger());
    }

    /**
     * Logs both outcomes under one tag; a failure leaves playback unaffected.
     */
    public class RecentFilesLogger implements RecentFilesDb.ResultCallback {
        @Override
        public void onFailure(String message) {
            Log.d("RECENT FILES", message);
        }

        @Override
        public void onSuccess(String message) {
            Log.d("RECENT FILES", message);
        }
    }
}
