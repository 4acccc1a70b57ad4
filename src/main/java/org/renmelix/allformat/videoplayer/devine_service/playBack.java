/*
 * Plays a video in a floating overlay window drawn over other apps, inside a foreground service
 * whose custom notification buttons send broadcasts back to the service. onStartCommand reads the
 * start intent, inflates the popup and adds it as an overlay window. It publishes the player, the
 * popup view and the notification views through static VideoUtils fields, builds the notification,
 * and plays either one URI (session counter -1) or an entry of VideoUtils.pendingVideos.
 * ActionReceiver and PlayerControlListener send notification and on-screen controls to playNext,
 * playPrevious, togglePlayPause, the expand path or stopService. DragTouchListener moves the
 * window, PlayerUpdater refreshes the notification's time text every second, and onDestroy clears
 * the shared state.
 */
package org.renmelix.allformat.videoplayer.devine_service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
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
import android.graphics.PixelFormat;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import common.ui.view.helper.UiHelper;

import app.ui.animation.HideViewOnAnimationEnd;
import app.ui.animation.HideViewOnAnimationEndBasic;
import app.ui.animation.HideViewOnAnimationEndCompat;
import app.ui.animation.HideViewOnAnimationEndFallback;
import app.ui.animation.HideViewOnAnimationEndSimple;
import f.a.a.c.playback.ParcelableText;
import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;
import f.a.a.model.VideoModel;
import support.notification.remote.actions.NotificationActionHelper;

import java.io.File;
import java.util.ArrayList;

import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.exoplayer;

public class playBack extends Service{

    /**
     * Static so that the static togglePlayPause can rebuild the notification. onStartCommand
     * replaces it on every start, and it must be set before togglePlayPause or PlayerUpdater call
     * build on it.
     */
    public static NotificationCompat.Builder notificationBuilder;
    public static NotificationManager notificationManager;
    /**
     * Acquired in onCreate with no timeout. onDestroy releases it only inside its branch where
     * both popupView and VideoUtils.overlayView are non-null.
     */
    public PowerManager.WakeLock wakeLock;
    public RemoteViews notificationViews;
    /**
     * Layout of the overlay window. Because gravity is TOP|LEFT, x and y are the offsets of the
     * popup's top-left corner from the screen's top-left corner, in pixels.
     */
    public WindowManager.LayoutParams params;
    public WindowManager windowManager;
    public GestureDetector gestureDetector;
    /**
     * Display size in pixels, refreshed by updateScreenSize and updateSizeFromResources and used
     * as the bounds for clamping.
     */
    public float screenWidth;
    public float screenHeight;
    /**
     * Holds the popup's current size, not only the resource default. resizePopup and
     * DragTouchListener.onDown overwrite it, and onScroll clamps against it.
     */
    public float popupDefaultWidth;
    public float popupDefaultHeight;
    public float minPopupWidth;
    public float minPopupHeight;
    public float maxWidth;
    public float maxHeight;
    /**
     * Cycles 0, 1, 2, 0 in onResizeClick, and each value picks which pair of dimension resources
     * sets the next popup width.
     */
    public int sizeMode = 0;

    public ExoVideoView videoView;
    public BroadcastReceiver actionReceiver;

    public Handler handler = new Handler();
    public Runnable updateTask = new PlayerUpdater();
    /**
     * Taken from the "seek" extra. When true, playback starts at seekTime, which is read from
     * "timetoseek", instead of from the beginning.
     */
    public Boolean seekOnStart = false;
    public long seekTime = 0;
    /**
     * Index into playlist of the video being played. VideoUtils.sessionCounter mirrors it, and the
     * value -1 selects single-URI mode.
     */
    public int position;
    public File file;
    public PowerManager powerManager;
    /**
     * Set only when the start intent carries "pos" equal to -1, from its "uri" extra.
     */
    public Uri uri = null;
    /**
     * Refers to the same list object as VideoUtils.pendingVideos after onStartCommand, playNext or
     * playPrevious assign it, so changes to either list are seen by both.
     */
    public ArrayList<VideoModel> playlist = new ArrayList<>();
    public RecentFilesDb historyManager;
    public View popupView;

    public playBack() {
    }

    public playBack(Context context) {
        Log.i("HERE", "here I am!");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Static entry point for the inner receiver. The service argument only provides the instance
     * method, and the result does not depend on its fields.
     */
    public static boolean checkServiceRunning(playBack service, Class serviceClass, Context context) {
        return service.isServiceRunning(serviceClass,context);
    }


    /**
     * On rotation or another display change, this re-reads the display size, keeps the current
     * width with a 16:9 height, then pulls the window back on screen. updateScreenSize resets
     * popupDefaultWidth to the resource value, and resizePopup then restores it from params.width,
     * so the order of these calls matters.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateScreenSize();
        resizePopup(params.width, -1);
        clampToScreen();
    }

    @Override
    @SuppressLint({"WrongConstant", "InvalidWakeLockTag"})
    public void onCreate() {
        super.onCreate();
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        powerManager = ((PowerManager) getSystemService(POWER_SERVICE));
        // A partial wake lock keeps the CPU running while the screen is off, so playback
        // continues. It is held from creation until onDestroy.
        this.wakeLock = this.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "avery");
        this.wakeLock.acquire();
        actionReceiver = new ActionReceiver();
        // These actions are the same ones bound to the notification buttons in onStartCommand.
        // ActionReceiver matches on exactly these strings.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ui.downvid.player.PopupVideoPlayer.CLOSE");
        intentFilter.addAction("com.ui.downvid.player.PopupVideoPlayer.CLICK");
        intentFilter.addAction("com.ui.downvid.player.PopupVideoPlayer.PLAY_PAUSE");
        intentFilter.addAction("com.ui.downvid.player.Backgroung.NEXT");
        intentFilter.addAction("com.ui.downvid.player.Backgroung.PREVIOUS");
        // Registered for the life of the service, and unregistered only in onDestroy's teardown
        // branch.
        registerReceiver(this.actionReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown runs only when onStartCommand has created the popup and the overlay is still
        // published. Otherwise none of these resources are released here.
        if (this.popupView != null) {
            if (VideoUtils.overlayView != null) {
                this.wakeLock.release();
                this.videoView.releasePlayer();
                this.videoView.pausePlayer();
                // Removes the overlay window at once rather than on the next layout pass, so it
                // disappears together with the service.
                windowManager.removeViewImmediate(popupView);
                this.popupView = null;
                // Clearing these static references stops PlayerUpdater's work, through its null
                // check, and makes the PLAY_PAUSE action do nothing, since that handler checks for
                // a null player.
                VideoUtils.overlayView = null;
                VideoUtils.popupPlayer = null;
                VideoUtils.playbackPending = false;
                VideoUtils.notificationViews = null;
                // Reset to 0, which leaves the -1 single-URI marker behind.
                VideoUtils.sessionCounter = 0;
                // Same id as startForeground and every notify call, so this removes the service's
                // notification.
                notificationManager.cancel(9083150);
                // The update task reposts itself every second, so the loop keeps going until it is
                // removed here.
                handler.removeCallbacks(this.updateTask);
                unregisterReceiver(this.actionReceiver);
            }
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        historyManager = new RecentFilesDb(this);
        // Extras are read only when present. Without them, position and playlist keep their
        // earlier values, which are 0 and an empty list on a first start.
        if (intent.getExtras() != null) {
            // A "pos" of -1 marks single-URI playback, where the "uri" extra names the video and
            // there is no playlist entry.
            if (intent.getIntExtra("pos",  0)==-1){
                uri = Uri.parse(intent.getStringExtra("uri"));
            }
            position = intent.getIntExtra("pos", 0);
            playlist = VideoUtils.pendingVideos;
            // Published for other components. A value of -1 makes every later branch in this
            // service, such as notification content, next, previous and expand, use the URI path.
            VideoUtils.sessionCounter = position;
            seekOnStart = intent.getBooleanExtra("seek",  false);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the view is attached directly to the WindowManager, not
        // to an existing view hierarchy.
        popupView = inflater.inflate(R.layout.devine_activity_popup, null, false);
        videoView = popupView.findViewById(R.id.videoView);
        VideoUtils.popupPlayer = videoView;
        VideoUtils.overlayView = popupView;
        videoView.setExoPlayerCallbacks(new PlayerControlListener());

        updateScreenSize();
        // The width comes from the resource and the height follows 16:9, so 320 px wide gives 180
        // px tall. TYPE_APPLICATION_OVERLAY is required from API 26, and TYPE_PRIORITY_PHONE is
        // used up to API 25. FLAG_NOT_FOCUSABLE lets key and input events go to the app
        // underneath.
        this.params = new WindowManager.LayoutParams((int) popupDefaultWidth, (int) heightForWidth(popupDefaultWidth), Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_PRIORITY_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, PixelFormat.TRANSLUCENT);
        this.params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        this.params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Centres the popup on screen. On a 1080x1920 display with a 320x180 popup: x = 540 - 160
        // = 380 and y = 960 - 90 = 870.
        int centerX = (int) (this.screenWidth / 2.0f - this.popupDefaultWidth / 2.0f);
        int centerY = (int) (this.screenHeight / 2.0f - this.popupDefaultHeight / 2.0f);
        this.params.x = centerX;
        this.params.y = centerY;
        // One object serves as both the gesture callback and the touch listener. onTouch feeds
        // each event to gestureDetector, which then calls onDown and onScroll back on the same
        // object.
        DragTouchListener dragTouchListener = new DragTouchListener();
        this.gestureDetector = new GestureDetector(this, dragTouchListener);
        videoView.setOnTouchListener(dragTouchListener);
        // Adding a window of an overlay type needs the draw-over-other-apps permission to have
        // been granted to the app.
        windowManager.addView(this.popupView, this.params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification must name an existing channel. The channel id is the
                // app_name string, the same id the builders below use, and IMPORTANCE_LOW makes it
                // silent.
                NotificationChannel channel = new NotificationChannel(getString(R.string.app_name),
                        "MyBackService",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Both branches build the same RemoteViews layout and button bindings. The URI branch
        // shows the URI's file name with an empty artist field and a high priority; the playlist
        // branch shows the entry's title, duration and thumbnail with maximum priority.
        if (VideoUtils.sessionCounter==-1){
            notificationViews = new RemoteViews("org.renmelix.allformat.videoplayer",
                    R.layout.player_popup_notification);
            File file = new File(String.valueOf(uri));
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(String.valueOf(uri), MediaStore.Images.Thumbnails.MINI_KIND);
            notificationViews.setTextViewText(R.id.notificationSongName, file.getName());
            notificationViews.setTextViewText(R.id.notificationArtist, "");

            notificationViews.setImageViewBitmap(R.id.notificationCover, thumb);

            // Each button sends one of the broadcast actions registered in onCreate, so presses
            // reach ActionReceiver while the service runs.
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.PLAY_PAUSE", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationPlayPause);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.CLOSE", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationStop);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.CLICK", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationContent);



            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.NEXT", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.next );
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PREVIOUS", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.previous );

            // Shared statically so that togglePlayPause, PlayerUpdater and the update methods edit
            // this same RemoteViews before rebuilding through notificationBuilder.
            VideoUtils.notificationViews = notificationViews;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
            builder.setOngoing(true);
            builder.setSound((Uri) null);
            builder.setVibrate(null);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContent(notificationViews);
            builder.setPriority(Notification.PRIORITY_HIGH);
            notificationBuilder = builder;
        }
        else {
            notificationViews = new RemoteViews("org.renmelix.allformat.videoplayer",
                    R.layout.player_popup_notification);
            // Requires position to be a valid index of playlist. Otherwise get throws before the
            // service reaches the foreground.
            notificationViews.setTextViewText(R.id.notificationSongName, playlist.get(this.position).title);
            notificationViews.setTextViewText(R.id.notificationArtist, playlist.get(this.position).duration);
            notificationViews.setImageViewBitmap(R.id.notificationCover,
                    ThumbnailUtils.createVideoThumbnail(playlist.get(this.position).path,
                            MediaStore.Video.Thumbnails.MINI_KIND));

            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.PLAY_PAUSE", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationPlayPause);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.CLOSE", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationStop);
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.PopupVideoPlayer.CLICK", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.notificationContent);




            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.NEXT", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.next );
            NotificationActionHelper.bindBroadcastAction("com.ui.downvid.player.Backgroung.PREVIOUS", this,
                    9083150, PendingIntent.FLAG_UPDATE_CURRENT,
                    notificationViews, R.id.previous );

            VideoUtils.notificationViews = notificationViews;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.app_name));
            builder.setOngoing(true);
            builder.setSound((Uri) null);
            builder.setVibrate(null);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setContent(notificationViews);
            builder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder = builder;
        }
        // Makes the service foreground with the built notification. Later notify calls with the
        // same id replace its content.
        startForeground(9083150, notificationBuilder.build());
        // This flag only drives the notification icon. togglePlayPause flips it on each play/pause
        // press.
        VideoUtils.playbackPending = true;
        if (VideoUtils.sessionCounter == -1) {
            file = new File(String.valueOf(uri));
            ParcelableText parcelableText = new ParcelableText(String.valueOf(uri));
            parcelableText.label = file.getName();
            // With seek requested, the player is prepared at the position from "timetoseek" (0 if
            // absent). Otherwise it plays from the start.
            if (seekOnStart) {
                if (intent.getExtras() != null) {
                    seekTime = intent.getLongExtra("timetoseek", 0);
                }
                videoView.preparePlayback(parcelableText, true, seekTime);
            } else {
                videoView.play(parcelableText);
            }
            // Reapplies the URI's name and thumbnail through the shared
            // VideoUtils.notificationViews and reposts the notification.
            updateNotificationForUri();
            try {
                // position is -1 here, so the recent entry is made from the URI itself.
                VideoModel uriVideo = new VideoModel();
                uriVideo.path = String.valueOf(uri);
                uriVideo.title = file.getName();
                addToRecentFiles(uriVideo);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.d("history", e.toString());
            }
        } else {
            // In playlist mode, playback and the history entry happen only if the file exists. A
            // missing file leaves the popup and notification up with nothing playing.
            file = new File(playlist.get(position).path);
            if (file.exists())        {
                ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
                parcelableText.label = playlist.get(position).title;
                if (seekOnStart) {
                    if (intent.getExtras() != null) {
                        seekTime = intent.getLongExtra("timetoseek", 0);
                    }
                    videoView.preparePlayback(parcelableText, true, seekTime);
                } else {
                    videoView.play(parcelableText);
                }

                try {
                    addToRecentFiles(playlist.get(position));
                } catch (Throwable e) {
                    e.printStackTrace();
                    Log.d("history", e.toString());
                }
            }
        }
        // The first notification refresh runs one second after start. PlayerUpdater then
        // reschedules itself.
        handler = new Handler();
        handler.postDelayed(updateTask,1000);
        // The intent is dereferenced without a null check. START_NOT_STICKY keeps the system from
        // recreating the service with a null intent after killing it.
        return START_NOT_STICKY;
    }


    /**
     * Copies the current playlist entry's title, duration and thumbnail into the shared
     * notification views and reposts them. The duration text is overwritten by PlayerUpdater
     * within about a second.
     */
    public void updateNotificationInfo() {
        VideoUtils.notificationViews.setTextViewText(R.id.notificationSongName, playlist.get(position).title);
        VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist, playlist.get(position).duration);
        VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover,
                ThumbnailUtils.createVideoThumbnail(playlist.get(position).path,
                        MediaStore.Video.Thumbnails.MINI_KIND));

        notificationManager.notify(9083150, notificationBuilder.build());
    }


    /**
     * Popup widths come from dimension resources, with heights at 16:9: a 320 px width gives 320 /
     * 1.777… = 180 px. This overwrites popupDefaultWidth, so callers that want to keep the current
     * size must call resizePopup afterwards.
     */
    public final void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        popupDefaultWidth = getResources().getDimension(R.dimen.popup_default_width);
        popupDefaultHeight = popupDefaultWidth / (16.f / 9.f);
        minPopupWidth = getResources().getDimension(R.dimen.popup_minimum_width);
        minPopupHeight = minPopupWidth / (16.f / 9.f);
        maxWidth = screenWidth;
        maxHeight = screenHeight;
    }

    /**
     *  This function clamps position of the popup at the edge of a screen.<p>
     *
     *  Check if <b>layoutParams.X</b> and <b>layoutParams.Y</b> are outside screen
     *  and replace them by maximum allowed numbers without overlapping them outside the screen
     */
    public final void clampToScreen() {
        // The upper bound is checked before zero, so a popup wider than the screen ends at x = 0.
        // Example: screen 1080, width 320, x 900 gives x = 760.
        if (params.x > (screenWidth - params.width)) params.x = (int) (screenWidth - params.width);
        if (params.x < 0) params.x = 0;
        if (params.y > (screenHeight - params.height)) params.y = (int) (screenHeight - params.height);
        if (params.y < 0) params.y = 0;
        // Applies the clamped position. popupView must already be attached to the WindowManager.
        windowManager.updateViewLayout(popupView, params);
    }

    /**
     * Does nothing until onStartCommand has set videoView. The new size is also stored in
     * popupDefaultWidth and popupDefaultHeight, so dragging clamps against the real size.
     */
    public final void resizePopup(int width, int height) {

        if (videoView != null) {

            // A height of -1 derives the height from the width at 16:9
            if (height == -1) {
                // For example, a width of 640 gives a height of 360.
                height = (int) (width / (16.f / 9.f));
            }

            params.width = width;
            params.height = height;
            popupDefaultWidth = width;
            popupDefaultHeight = height;
            windowManager.updateViewLayout(popupView, params);
        }


    }

    public final float heightForWidth(float width) {
        // 16:9 aspect ratio
        return width / (16.0f / 9.0f);
    }
    /**
     * Replaces the playlist and index with the caller's and plays through the static
     * VideoUtils.popupPlayer. If the file is missing, nothing changes on screen, but position and
     * sessionCounter have already moved.
     */
    public void playAt(int position,ArrayList<VideoModel> dataSource) {
        this.position = position;
        this.playlist = dataSource;
        VideoUtils.sessionCounter = this.position;
        file = new File(playlist.get(VideoUtils.sessionCounter).path);
        if (file.exists()) {
            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
            parcelableText.label = playlist.get(this.position).title;
            VideoUtils.popupPlayer.play(parcelableText);
            updateNotificationInfo();
            try {
                addToRecentFiles(playlist.get(this.position));
            } catch (Throwable e) {
                e.printStackTrace();
                Log.d("history", e.toString());
            }
        }


    }

    /**
     * Steps back one entry and wraps around: at index 0 of a 5-entry list, position becomes -1 and
     * then 4. The list is re-read from VideoUtils.pendingVideos first, so the wrap uses its
     * current size.
     */
    public static void playPrevious(playBack service) {
        service.position -= 1;
        VideoUtils.sessionCounter = (service.position);
        service.playlist = VideoUtils.pendingVideos;
        // With an empty list this gives -1, and the get below throws IndexOutOfBoundsException.
        service.position = service.position < 0 ? service.playlist.size() - 1 : service.position;
        VideoUtils.sessionCounter = service.position;
        File file = new File(service.playlist.get(VideoUtils.sessionCounter).path);
        if (file.exists()) {
            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
            parcelableText.label = service.playlist.get(service.position).title;
            service.videoView.play(parcelableText);
            service.updateNotificationInfo();
            try {
                service.addToRecentFiles(service.playlist.get(service.position));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // The index has already moved, so the next press continues past the missing entry
            // instead of retrying it.
            Toast.makeText(service, "File not found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps forward one entry and wraps to 0 past the end: at index 4 of a 5-entry list, position
     * becomes 5 and then 0. An empty list also yields 0, and get throws.
     */
    public static void playNext(playBack service) {
        service.position++;
        service.playlist = VideoUtils.pendingVideos;
        service.position = service.position >= service.playlist.size() ? 0 : service.position;
        VideoUtils.sessionCounter = service.position;
        File file = new File(service.playlist.get(VideoUtils.sessionCounter).path);
        if (file.exists()) {
            ParcelableText parcelableText = new ParcelableText(String.valueOf(Uri.fromFile(file)));
            parcelableText.label = service.playlist.get(service.position).title;
            service.videoView.play(parcelableText);
            service.updateNotificationInfo();
            try {
                service.addToRecentFiles(service.playlist.get(service.position));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(service, "File not found.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates only the notification's play/pause icon and the playbackPending flag; the player
     * itself is toggled by the caller. When the flag is true, it shows the pause icon and sets the
     * flag to false, and the reverse otherwise. It depends on onStartCommand having set the static
     * views and builder.
     */
    public static void togglePlayPause() {
        if(VideoUtils.playbackPending) {
            VideoUtils.notificationViews.setImageViewResource(R.id.notificationPlayPause,
                    R.drawable.ic_pause_white_36dp);
            VideoUtils.playbackPending = false;
        }

        else {
            VideoUtils.notificationViews.setImageViewResource(R.id.notificationPlayPause,
                    R.drawable.ic_play_arrow_white_36dp);
            VideoUtils.playbackPending = true;
        }
        notificationManager.notify(9083150, notificationBuilder.build());
    }

    /**
     * Saves the entry through RecentFilesDb with a callback that only logs the outcome.
     * historyManager is created in onStartCommand, so this works only after a start, and callers
     * catch Throwable so a history failure does not stop playback.
     */
    public final void addToRecentFiles(VideoModel video) {
        historyManager.saveVideoIfMissing(video, new RecentFilesCallback());
    }

    /**
     * Builds the intent that reopens the video in the full-screen activity at the popup's current
     * position ("seek" true plus "timetoseek"). URI mode sends -1, the URI string and read/write
     * grants. Playlist mode sends the index with "flag" true. Both set videoList to pendingVideos
     * so the activity sees the same list.
     */
    public Intent createPlayerIntent(Context context) {
        if (VideoUtils.sessionCounter==-1) {
            Intent intent = new Intent(context, exoplayer.class);
            intent.putExtra("_videoPosition", -1);
            intent.putExtra("flag", false);
            intent.putExtra("timetoseek", VideoUtils.popupPlayer.getCurrentPos());
            intent.putExtra("seek", true);
            intent.putExtra("uri", uri.toString());
            // A service or receiver context has no task of its own, so starting an activity from
            // it needs FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            VideoUtils.videoList = VideoUtils.pendingVideos;
            return intent;
        }
        else {
            Intent intent = new Intent(context, exoplayer.class);
            intent.putExtra("_videoPosition", VideoUtils.sessionCounter);
            intent.putExtra("flag", true);
            intent.putExtra("timetoseek", VideoUtils.popupPlayer.getCurrentPos());
            intent.putExtra("seek", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VideoUtils.videoList = VideoUtils.pendingVideos;
            return intent;
        }
    }

    /**
     * Scans the running services for this class name, with no cap on the count. From API 26,
     * getRunningServices reports only the caller's own services, which is enough for a check on
     * this app's class.
     */
    public final boolean isServiceRunning(Class<?> serviceClass,Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true + "");
                return true;
            }

        }
        Log.i("isMyServiceRunning?", false + "");
        return false;
    }


    /**
     * When uri is null, String.valueOf gives the string "null", so the title becomes "null" and
     * the cover comes from the playlist entry at sessionCounter. That entry's thumbnail field is
     * used.
     */
    public void updateNotificationForUri() {
        File file = new File(String.valueOf(uri));
        Bitmap thumb = null;
        if (uri != null) {
            thumb = ThumbnailUtils.createVideoThumbnail(String.valueOf(uri), MediaStore.Images.Thumbnails.MINI_KIND);
        }

    VideoUtils.notificationViews.setTextViewText(R.id.notificationSongName, file.getName());
    VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist, "");
    if (uri != null){
        VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover, thumb);
    }else {
        VideoUtils.notificationViews.setImageViewBitmap(R.id.notificationCover,
                playlist.get(VideoUtils.sessionCounter).thumbnail);
    }


    notificationManager.notify(9083150, notificationBuilder.build());
}

    /**
     * Same computation as updateScreenSize, but with the width resources passed in. 1.7777778f is
     * 16/9, so a 400 px width gives a height of 225 px.
     */
    public final void updateSizeFromResources(int widthId, int minWidthId) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        popupDefaultWidth = getResources().getDimension(widthId);
        popupDefaultHeight = this.popupDefaultWidth / 1.7777778f;
        minPopupWidth = getResources().getDimension(minWidthId);
        minPopupHeight = this.minPopupWidth / 1.7777778f;
        maxWidth = screenWidth;
        maxHeight = screenHeight;
    }

    /**
     * Chooses the hide animation in DragTouchListener.onTouch.
     */
    public enum AnimationType {
        ALPHA, SCALE_AND_ALPHA, LIGHT_SCALE_AND_ALPHA, SLIDE_AND_ALPHA, LIGHT_SLIDE_AND_ALPHA
    }

    /**
     * Receives the notification buttons' broadcasts and dispatches each action.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.ui.downvid.player.PopupVideoPlayer.CLOSE")) {
                // Stopping the service runs onDestroy, which removes the popup, cancels the
                // notification and clears the shared state.
                if (playBack.checkServiceRunning(playBack.this,playBack.class,context)) {
                    context.stopService(new Intent(context, playBack.class));
                }
            } else if (action.equals("com.ui.downvid.player.PopupVideoPlayer.PLAY_PAUSE")) {
                // Read from the static field, which is null after onDestroy, so a late press does
                // nothing.
                ExoVideoView player = VideoUtils.popupPlayer;
                if (player != null) {
                    player.hideController();
                    player.getPlayer().a(!player.getPlayer().b());
                    playBack.togglePlayPause();

                }
            } else if (action.equals("com.ui.downvid.player.PopupVideoPlayer.CLICK")) {
                // The intent must be built before the service stops, because it reads the current
                // position from VideoUtils.popupPlayer, which onDestroy clears.
                context.startActivity(playBack.this.createPlayerIntent(context));
                context.stopService(new Intent(context, playBack.class));

            } else if (action.equals("com.ui.downvid.player.Backgroung.NEXT")) {
                // Next and previous have no meaning for a single URI, so only a toast is shown.
                // Otherwise position is resynced from sessionCounter, so an index set elsewhere,
                // for example by playAt, is the starting point.
                if (VideoUtils.sessionCounter==-1){
                    Toast.makeText(playBack.this, "No song", Toast.LENGTH_SHORT).show();
                }
                else {
                    position=VideoUtils.sessionCounter;
                    playNext(playBack.this);

                }
            }else if (action.equals("com.ui.downvid.player.Backgroung.PREVIOUS")) {
                if (VideoUtils.sessionCounter==-1){
                    Toast.makeText(playBack.this, "No song", Toast.LENGTH_SHORT).show();
                }
                else {
                    position=VideoUtils.sessionCounter;
                    playPrevious(playBack.this);
                }

            }
        }
    }

    /**
     * Drags move the popup by the total finger offset since the down event, added to the position
     * saved in onDown. Measuring from the down event rather than from each step's distance keeps
     * rounding error from building up during the drag.
     */
    public class DragTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        public int startX;
        public int startY;
        public boolean isPinchEnabled;

        public boolean isScrolling;

        private DragTouchListener() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Saves the window's position and copies its current size, so onScroll clamps against
            // the popup's real size even after a resize.
            WindowManager.LayoutParams layoutParams = playBack.this.params;
            this.startX = layoutParams.x;
            this.startY = layoutParams.y;
            playBack.this.popupDefaultWidth = layoutParams.width;
            playBack.this.popupDefaultHeight = playBack.this.params.height;
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
            this.isScrolling = true;
            float clampedX;
            // Example: start x 100 and finger moved +50 px gives newX 150. On a 1080 px screen
            // with a 320 px popup, any value above 760 is set to 760 and any value below 0 is set
            // to 0.
            int deltaX = (int) (moveEvent.getRawX() - downEvent.getRawX());
            float newY = this.startY + (int) (moveEvent.getRawY() - downEvent.getRawY());
            float newX = this.startX + deltaX;
            if (newX > playBack.this.screenWidth - playBack.this.popupDefaultWidth) {
                clampedX = (int) (playBack.this.screenWidth - playBack.this.popupDefaultWidth);
            } else {
                clampedX = newX < 0.0f ? 0.0f : newX;
            }
            if (newY > playBack.this.screenHeight - playBack.this.popupDefaultHeight) {
                newY = (int) (playBack.this.screenHeight - playBack.this.popupDefaultHeight);
            } else if (newY < 0.0f) {
                newY = 0.0f;
            }
            playBack.this.params.x = (int) clampedX;
            playBack.this.params.y = (int) newY;
            // Moves the overlay window to the clamped position on every scroll event.
            playBack.this.windowManager.updateViewLayout(playBack.this.popupView, playBack.this.params);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Only a confirmed single tap is passed to the video view, so a drag does not also
            // toggle its controls.
            playBack.this.videoView.onTouchEvent(motionEvent);
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Every event goes to the detector first, so onDown, onScroll and tap detection see
            // the whole stream, including the events this method then handles itself.
            playBack.this.gestureDetector.onTouchEvent(motionEvent);
            if (playBack.this.videoView == null) {
                return false;
            }
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && !this.isScrolling && this.isPinchEnabled) {
                if (motionEvent.getPointerCount() == 2) {
                    float x = motionEvent.getX(0);
                    float x2 = motionEvent.getX(1);
                    float fingerSpan = Math.abs(x - x2);
                    if (x > x2) {
                        playBack.this.params.x = (int) (motionEvent.getRawX() - fingerSpan);
                    } else {
                        playBack.this.params.x = (int) motionEvent.getRawX();
                    }
                    playBack.this.clampToScreen();
                    playBack.this.updateScreenSize();
                    playBack.this.resizePopup((int) Math.min(playBack.this.screenWidth, fingerSpan), -1);
                    return true;
                } else {
                    return false;
                }
            }
            // Resetting on release makes the next touch begin a new gesture.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (this.isScrolling) {
                    this.isScrolling = false;
                }
                if (this.isPinchEnabled) {
                    this.isPinchEnabled = false;
                    AnimationType animationType = AnimationType.ALPHA;
                    if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                        view.animate().setListener(null).cancel();
                        view.setVisibility(View.GONE);
                        view.setAlpha(0.0f);
                    } else {
                        view.animate().setListener(null).cancel();
                        view.setVisibility(View.VISIBLE);
                        switch (animationType) {
                            case ALPHA:
                                view.animate().setInterpolator(new FastOutSlowInInterpolator()).alpha(0.0f).setDuration(100).setStartDelay(0).setListener(new HideViewOnAnimationEnd(view, null)).start();
                                break;
                            case SCALE_AND_ALPHA:
                                view.setScaleX(1.0f);
                                view.setScaleY(1.0f);
                                UiHelper.animateScale(view.animate(), 0.0f, 0.8f, 0.8f).setDuration(100).setStartDelay(0).setListener(new HideViewOnAnimationEndBasic(view, null)).start();
                                break;
                            case LIGHT_SCALE_AND_ALPHA:
                                view.setAlpha(1.0f);
                                view.setScaleX(1.0f);
                                view.setScaleY(1.0f);
                                UiHelper.animateScale(view.animate(), 0.0f, 0.95f, 0.95f).setDuration(100).setStartDelay(0).setListener(new HideViewOnAnimationEndCompat(view, null)).start();
                                break;
                            case SLIDE_AND_ALPHA:
                                view.animate().setInterpolator(new FastOutSlowInInterpolator()).alpha(0.0f).translationY((float) (-view.getHeight())).setDuration(100).setStartDelay(0).setListener(new HideViewOnAnimationEndFallback(view, null)).start();
                                break;
                            case LIGHT_SLIDE_AND_ALPHA:
                                view.animate().setInterpolator(new FastOutSlowInInterpolator()).alpha(0.0f).translationY((float) (-(view.getHeight() / 2))).setDuration(100).setStartDelay(0).setListener(new HideViewOnAnimationEndSimple(view, null)).start();
                                break;
                        }
                    }
                }
            }
            // Returning true after performClick keeps the view receiving the rest of the gesture.
            view.performClick();
            return true;
        }
    }

    /**
     * Handles the popup's own on-screen controls, mostly by reusing the paths the notification
     * actions take.
     */
    public class PlayerControlListener implements ExoVideoPlaybackControlView.PlayerCallbacks {

        @Override
        public void onControllerShown() {
        }

        @Override
        public void onControllerHidden() {
        }

        /**
         * Changes only the notification icon and flag, and hides the controller.
         */
        @Override
        public void onPlayPause() {
            VideoUtils.popupPlayer.hideController();
            playBack.togglePlayPause();
        }

        @Override
        public void onExpand() {
            // Builds the intent before stopping the service, because createPlayerIntent reads
            // VideoUtils.popupPlayer, which onDestroy clears.
            playBack.this.startActivity(playBack.this.createPlayerIntent(playBack.this));
            playBack.this.stopService(new Intent(playBack.this.getApplicationContext(), playBack .class));

        }

        @Override
        public void onScrubbed() {
        }

        @Override
        public void onSeekStarted() {
        }

        @Override
        public void onSeekFinished() {
        }

        @Override
        public void onClose() {
            playBack.this.stopService(new Intent(playBack.this.getApplicationContext(), playBack .class));
        }

        @Override
        public void onPrevious() {
            // As with the notification buttons, next and previous are refused in single-URI mode,
            // and position is resynced from sessionCounter before moving.
            if (VideoUtils.sessionCounter==-1){
                Toast.makeText(playBack.this, "No song", Toast.LENGTH_SHORT).show();
            }
            else {
                position=VideoUtils.sessionCounter;
                playPrevious(playBack.this);
            }
        }

        @Override
        public void onNext() {
            if (VideoUtils.sessionCounter==-1){
                Toast.makeText(playBack.this, "No song", Toast.LENGTH_SHORT).show();
            }
            else {
                position=VideoUtils.sessionCounter;
                playNext(playBack.this);
            }
        }

        @Override
        public void onResizeClick() {
            // Each press loads the next size's resources, resizes to 16:9, then clamps so a larger
            // popup is pulled back inside the screen. For example, mode 0 loads the "1" resources
            // and moves on to mode 1, and mode 2 returns to the default resources and mode 0.
            switch (sizeMode) {
                case 0:
                    updateSizeFromResources(R.dimen.popup_default_width1, R.dimen.popup_minimum_width1);
                    playBack.this.resizePopup((int) playBack.this.popupDefaultWidth, (int) playBack.this.heightForWidth(playBack.this.popupDefaultWidth));
                    clampToScreen();
                    playBack.this.sizeMode = 1;
                    return;
                case 1:
                    updateSizeFromResources(R.dimen.popup_default_width2, R.dimen.popup_minimum_width2);
                    playBack.this.resizePopup((int) playBack.this.popupDefaultWidth, (int) playBack.this.heightForWidth(playBack.this.popupDefaultWidth));
                    clampToScreen();
                    playBack.this.sizeMode = 2;
                    return;
                case 2:
                    updateSizeFromResources(R.dimen.popup_default_width, R.dimen.popup_minimum_width);
                    playBack.this.resizePopup((int) playBack.this.popupDefaultWidth, (int) playBack.this.heightForWidth(playBack.this.popupDefaultWidth));
                    clampToScreen();
                    playBack.this.sizeMode = 0;
                    break;

            }
        }
    }

    /**
     * Logs both outcomes of the history save under the same tag. Nothing else reacts to the
     * result.
     */
    public class RecentFilesCallback implements RecentFilesDb.ResultCallback {
        @Override
        public void onSuccess(String message) {
            Log.d("RECENT FILES", message);
        }

        @Override
        public void onFailure(String message) {
            Log.d("RECENT FILES", message);
        }
    }

    /**
     * Reposts itself before doing its work, so the one-second loop keeps running until onDestroy
     * removes it. Each run writes the player's position and duration text into the artist field
     * and reposts the notification.
     */
    public class PlayerUpdater implements Runnable {


        @Override
        public void run()
        {
            handler.postDelayed(this,1000);
            if (VideoUtils.popupPlayer != null ) {
                VideoUtils.notificationViews.setTextViewText(R.id.notificationArtist,
                        VideoUtils.popupPlayer.formatPositionDuration());
                notificationManager.notify(9083150, notificationBuilder.build());
            }
        }
    }
}
