/*
 * Drives the popup service playBack and the background service BackgroundPlay under Robolectric,
 * as a user would reach them from the list screen or the player. list() builds the list activity
 * over three 10 s videos in MediaStore. The row actions and player buttons only queue intents on
 * the shadow application, so each test takes the queued intent and runs it through start().
 * start() records every controller so stopServices destroys it. Notification views are inflated
 * from the posted RemoteViews and clicked, and the main looper is idled so posted work runs. The
 * players are read back through the static fields of VideoUtils.
 */
package org.renmelix.allformat.videoplayer.devine_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renmelix.allformat.Devine_VideosList;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.exoplayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import testing.MediaFixture;

/**
 * The floating popup player (playBack) and background play (BackgroundPlay), started as the list
 * and the player start them, driven through their notification buttons, controls and the window.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupAndBackgroundPlayTest {
    /**
     * The ids the two services are expected to post their foreground notifications under, as the
     * asserts check with getLastForegroundNotificationId.
     */
    private static final int POPUP = 9083150;
    private static final int BACKGROUND = 90831500;

    /**
     * Holds the video files; it is emptied after each test, so every test fills MediaStore again
     * through list() or MediaFixture.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void allowFloatingWindow() {
        // Both are set before any activity or service is built, so the code under test finds the
        // floatWin preference and the overlay permission already on.
        app.getSharedPreferences("share", 0).edit().putBoolean("floatWin", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServices() {
        for (ServiceController<?> service : services) service.destroy();
    }

    /** The list screen of a folder with a, b and c, 10 s each, laid out. */
    private Devine_VideosList list() throws IOException {
        // Permissions and MediaStore rows must exist before setup() below, which creates and
        // resumes the activity.
        MediaFixture.grantStorage();
        MediaFixture.fillMediaStore(folder.getRoot(), 10000, "Movies/a.mp4", "Movies/b.mp4", "Movies/c.mp4");
        String bucket;
        // All three files sit in Movies, so the first row's bucket is taken as the bucket of the
        // whole folder.
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.BUCKET_ID}, null, null, null)) {
            cursor.moveToFirst();
            bucket = cursor.getString(0);
        }
        Devine_VideosList list = Robolectric.buildActivity(Devine_VideosList.class,
                new Intent(app, Devine_VideosList.class).putExtra("_bucketId", bucket)).setup().get();
        // Without measure and layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition in row() would return null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 320, 470);
        return list;
    }

    private static View row(Devine_VideosList list, int row, int viewId) {
        // This gives a NullPointerException for a row outside the 470 px laid out above.
        return list.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(viewId);
    }

    /** The row's overflow menu, "Play in floating window". */
    private static void playInFloatingWindow(Devine_VideosList list, int row) {
        row(list, row, R.id.overflow).performClick();
        // The shadow keeps the last menu shown, and performIdentifierAction runs the item's click
        // as a tap would.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        menu.getMenu().performIdentifierAction(R.id.action_float, 0);
    }

    /** The player opened on a row of the list, 2 s into the video. */
    private exoplayer player(int row) throws IOException {
        // A click on the cover only queues the player intent, so the activity is built here from
        // that intent, extras included.
        row(list(), row, R.id.vli_cover_layout).performClick();
        exoplayer player = Robolectric.buildActivity(exoplayer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The main looper is paused in these tests, so the player only advances by about 2 s when
        // the clock is moved here.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return player;
    }

    private <T extends Service> T start(Class<T> type, Intent intent) {
        // It runs onCreate and then onStartCommand with flags 0 and startId 1, as the system does
        // for a first start.
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }

    private playBack popupFromList(int row) throws IOException {
        playInFloatingWindow(list(), row);
        // The float action only queues the service intent, and here it is actually started.
        return start(playBack.class, shadowOf(app).getNextStartedService());
    }

    /**
     * This replaces ActivityManager's list of running services with exactly these types, so a
     * second call drops the earlier ones.
     */
    private void running(Class<?>... types) {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (Class<?> type : types) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, type);
            infos.add(info);
        }
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(infos);
    }

    private View notification(int id) {
        // The last notification posted under the id is applied again on every call, so reads
        // reflect its current state. With no such notification this throws a NullPointerException.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id).contentView.apply(app, null);
    }

    /** Presses a button of the notification, as the user does. */
    private void press(int notificationId, int buttonId) {
        notification(notificationId).findViewById(buttonId).performClick();
        // This lets the work posted by the click run before the test reads the player or the
        // notification again.
        ShadowLooper.idleMainLooper();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View notification) {
        // This compares the drawable's resource id, so tests check that the icon changed without
        // naming which icon it is.
        return shadowOf(((ImageView) notification.findViewById(R.id.notificationPlayPause)).getDrawable()).getCreatedFromResId();
    }

    private static String title(ExoVideoView view) {
        return view.getController().titleView.getText().toString();
    }

    private String stopped() {
        // Each call takes one entry off the shadow's queue of stopped services, so two asserts in
        // a row check two separate stops.
        return shadowOf(app).getNextStoppedService().getComponent().getClassName();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** Where the popup window is on the screen. */
    private static String at(playBack popup) {
        // The idle comes first so that a pending layout or window update moves the view before its
        // location is read.
        ShadowLooper.idleMainLooper();
        int[] xy = new int[2];
        popup.popupView.getLocationOnScreen(xy);
        return xy[0] + "," + xy[1];
    }

    /** The rows of the recent files with that title. */
    private long recent(String title) {
        return DatabaseUtils.queryNumEntries(new RecentFilesDb(app).getReadableDatabase(), "recent", "title = ?", new String[]{title});
    }

    private static void drag(View view, float dx, float dy) {
        // All three events share downTime t. For example drag(view, 30, -50) presses at 10,10,
        // moves to 40,-40 and releases there.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
    }

    @Test
    public void popupFromThePlayerShowsAWindowAndANotificationAndGoesOnFromThePosition() throws IOException {
        // Row 1 is b, and two seconds have played, so the handed-over position is at least 1000
        // ms.
        exoplayer player = player(1);
        player.videoView.getController().findViewById(R.id.popup).performClick();
        assertTrue(player.isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        long time = intent.getLongExtra("timetoseek", 0);
        assertTrue(time >= 1000);

        playBack popup = start(playBack.class, intent);
        assertTrue(windows().contains(popup.popupView));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) popup.popupView.getLayoutParams()).type);
        assertEquals(POPUP, shadowOf(popup).getLastForegroundNotificationId());
        assertEquals("b", text(notification(POPUP), R.id.notificationSongName));
        assertEquals("b", title(VideoUtils.popupPlayer));
        // The clock has not moved since the service started, so the popup is expected to hold
        // exactly the handed-over position.
        assertEquals(time, VideoUtils.popupPlayer.getCurrentPos());
    }

    @Test
    public void popupWithPosMinusOnePlaysTheUri() throws IOException {
        File clip = MediaFixture.video(new File(folder.getRoot(), "Clips/solo.mp4"), 10000);
        // With pos -1 there is no list, so the title comes from the file name and the start from
        // timetoseek.
        start(playBack.class, new Intent(app, playBack.class).putExtra("pos", -1)
                .putExtra("uri", Uri.fromFile(clip).toString()).putExtra("seek", true).putExtra("timetoseek", 3000L));
        assertEquals("solo.mp4", text(notification(POPUP), R.id.notificationSongName));
        assertEquals("solo.mp4", title(VideoUtils.popupPlayer));
        assertEquals(3000, VideoUtils.popupPlayer.getCurrentPos());
        assertEquals(1, recent("solo.mp4"));
    }

    @Test
    public void backgroundPlayWithPosMinusOnePlaysTheUriAndKeepsItInTheRecentFiles() throws IOException {
        File clip = MediaFixture.video(new File(folder.getRoot(), "Clips/solo.mp4"), 10000);
        start(BackgroundPlay.class, new Intent(app, BackgroundPlay.class).putExtra("pos", -1)
                .putExtra("uri", Uri.fromFile(clip).toString()).putExtra("seek", false));
        assertEquals("solo.mp4", title(VideoUtils.backgroundPlayer));
        assertEquals(1, recent("solo.mp4"));
    }

    @Test
    public void popupNotificationButtonsPauseAndPlayWrapTheListAndShowTheTime() throws IOException {
        // Row 2 is c, the last of a, b and c, so next wraps to a and previous then wraps back to
        // c.
        popupFromList(2);
        int playing = icon(notification(POPUP));
        press(POPUP, R.id.notificationPlayPause);
        assertNotEquals(playing, icon(notification(POPUP)));
        assertFalse(VideoUtils.popupPlayer.getPlayer().b());
        long pausedAt = VideoUtils.popupPlayer.getCurrentPos();
        // A full second passes while paused, and the position must not move.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(pausedAt, VideoUtils.popupPlayer.getCurrentPos());
        press(POPUP, R.id.notificationPlayPause);
        assertEquals(playing, icon(notification(POPUP)));
        assertTrue(VideoUtils.popupPlayer.getPlayer().b());

        press(POPUP, R.id.next);
        assertEquals("a", text(notification(POPUP), R.id.notificationSongName));
        assertEquals("a", title(VideoUtils.popupPlayer));
        press(POPUP, R.id.previous);
        assertEquals("c", text(notification(POPUP), R.id.notificationSongName));

        // The ranges allow for rounding and for when the notification is refreshed. The two reads
        // must still differ, which shows the time text keeps updating while playing.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        String time = text(notification(POPUP), R.id.notificationArtist);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        String later = text(notification(POPUP), R.id.notificationArtist);
        assertTrue(time + " " + later, time.matches("00:0[0-2]/00:10") && later.matches("00:0[1-3]/00:10") && !later.equals(time));
    }

    @Test
    public void popupOpenHandsTheItemAndPositionToThePlayer() throws IOException {
        popupFromList(2);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        press(POPUP, R.id.notificationContent);
        assertEquals(playBack.class.getName(), stopped());

        exoplayer player = Robolectric.buildActivity(exoplayer.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("c", title(player.videoView));
        // After 2 s in the popup, the player is expected to open at the same second.
        assertEquals("00:02/00:10", player.videoView.formatPositionDuration());
        assertEquals(View.VISIBLE, player.videoView.getController().fullControls.getVisibility());
    }

    @Test
    public void popupCloseStopsTheServiceAndRemovesTheWindow() throws IOException {
        View window = popupFromList(0).popupView;
        running(playBack.class);
        press(POPUP, R.id.notificationStop);
        assertEquals(playBack.class.getName(), stopped());
        // The shadow only records stopService, so the controllers are destroyed here to run
        // onDestroy before the window and notification are checked.
        stopServices();
        assertFalse(windows().contains(window));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(POPUP));
    }

    @Test
    public void popupControlsPlayPauseStepOpenAndClose() throws IOException {
        popupFromList(0);
        View controls = VideoUtils.popupPlayer.getController();
        int playing = icon(notification(POPUP));
        controls.findViewById(R.id.popupPlayPause).performClick();
        assertFalse(VideoUtils.popupPlayer.getPlayer().b());
        assertNotEquals(playing, icon(notification(POPUP)));

        // Row 0 is a, so previous wraps to c and next comes back to a.
        controls.findViewById(R.id.popupPrevious).performClick();
        assertEquals("c", text(notification(POPUP), R.id.notificationSongName));
        controls.findViewById(R.id.popupNext).performClick();
        assertEquals("a", title(VideoUtils.popupPlayer));

        controls.findViewById(R.id.expand).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(exoplayer.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("_videoPosition", -1));
        // Expand and close each stop the popup, and each assert consumes its own entry from the
        // stopped queue.
        assertEquals(playBack.class.getName(), stopped());
        controls.findViewById(R.id.close).performClick();
        assertEquals(playBack.class.getName(), stopped());
    }

    @Test
    public void popupDragsAndResizesInsideTheScreenAndStaysInsideOnRotation() throws IOException {
        playBack popup = popupFromList(0);
        View video = VideoUtils.popupPlayer;
        // On the default 320x470 screen, the clamped corner 80,335 leaves 240x135 for the window.
        // 40,167 is then its centred start: (320-240)/2 and (470-135)/2 rounded down.
        assertEquals("40,167", at(popup));
        drag(video, 30, -50);
        // A drag that stays inside moves the window by exactly the drag, 40+30 and 167-50.
        assertEquals("70,117", at(popup));
        drag(video, 1000, 1000);
        assertEquals("80,335", at(popup));
        drag(video, -1000, -1000);
        assertEquals("0,0", at(popup));

        drag(video, 50, 0);
        View resize = VideoUtils.popupPlayer.getController().findViewById(R.id.popupResize);
        int[] widths = {R.dimen.popup_default_width1, R.dimen.popup_default_width2, R.dimen.popup_default_width};
        // Each click is expected to step through the widths in this order, ending back at the
        // default.
        for (int width : widths) {
            resize.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(app.getResources().getDimensionPixelSize(width), popup.popupView.getWidth());
        }
        assertEquals("0,0", at(popup));

        drag(video, 1000, 1000);
        // The qualifier swaps the screen to landscape, 470x320. A service is not recreated on
        // rotation, so onConfigurationChanged is called directly, and the window parked in the
        // corner must be pulled back inside the lower height.
        RuntimeEnvironment.setQualifiers("+land");
        popup.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("80,185", at(popup));
    }

    @Test
    public void backgroundPlayFromThePlayerHasNoWindowAndItsButtonsWork() throws IOException {
        exoplayer player = player(1);
        player.videoView.getController().findViewById(R.id.background).performClick();
        assertTrue(player.isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        BackgroundPlay background = start(BackgroundPlay.class, intent);
        // Background play adds no window, so its view is never attached.
        assertFalse(background.popupView.isAttachedToWindow());
        assertEquals(BACKGROUND, shadowOf(background).getLastForegroundNotificationId());
        assertEquals("b", text(notification(BACKGROUND), R.id.notificationSongName));
        assertEquals(intent.getLongExtra("timetoseek", 0), VideoUtils.backgroundPlayer.getCurrentPos());

        int playing = icon(notification(BACKGROUND));
        press(BACKGROUND, R.id.notificationPlayPause);
        assertNotEquals(playing, icon(notification(BACKGROUND)));
        assertFalse(VideoUtils.backgroundPlayer.getPlayer().b());
        press(BACKGROUND, R.id.notificationPlayPause);
        assertTrue(VideoUtils.backgroundPlayer.getPlayer().b());
        // From b, two nexts reach a through c, and previous wraps back to c.
        press(BACKGROUND, R.id.next);
        press(BACKGROUND, R.id.next);
        assertEquals("a", text(notification(BACKGROUND), R.id.notificationSongName));
        press(BACKGROUND, R.id.previous);
        assertEquals("c", title(VideoUtils.backgroundPlayer));

        press(BACKGROUND, R.id.notificationContent);
        Intent open = shadowOf(app).getNextStartedActivity();
        // Index 2 is c. The player is handed the background player's current position, which is
        // read right after the press, with the clock not moved.
        assertEquals(2, open.getIntExtra("_videoPosition", -1));
        assertEquals(VideoUtils.backgroundPlayer.getCurrentPos(), open.getLongExtra("timetoseek", -1));
        assertEquals(BackgroundPlay.class.getName(), stopped());
        running(BackgroundPlay.class);
        press(BACKGROUND, R.id.notificationStop);
        assertEquals(BackgroundPlay.class.getName(), stopped());
    }

    @Test
    public void backgroundPlayGoesOnToTheNextVideoWhenOneEnds() throws IOException {
        // The service takes its list from pendingVideos, so the list is set before the start. 10.5
        // s passes the 10 s end of c, which is expected to wrap to a.
        VideoUtils.pendingVideos = list().videoList;
        start(BackgroundPlay.class, new Intent(app, BackgroundPlay.class).putExtra("pos", 2).putExtra("seek", false));
        ShadowLooper.idleMainLooper(10500, TimeUnit.MILLISECONDS);
        assertEquals("a", title(VideoUtils.backgroundPlayer));
        assertEquals("a", text(notification(BACKGROUND), R.id.notificationSongName));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Two more seconds show that a is actually playing and not merely loaded.
        assertTrue(VideoUtils.backgroundPlayer.getCurrentPos() >= 1000);
    }

    @Test
    public void backgroundPlayStartedAgainWhileRunningHandlesEachButtonOnce() throws IOException {
        VideoUtils.pendingVideos = list().videoList;
        ServiceController<BackgroundPlay> service = Robolectric.buildService(BackgroundPlay.class,
                new Intent(app, BackgroundPlay.class).putExtra("pos", 0).putExtra("seek", false)).create().startCommand(0, 1);
        // The same service gets a second onStartCommand with startId 2. A press handled twice
        // would toggle back to playing, so after one press it must be paused.
        services.add(service.startCommand(0, 2));
        press(BACKGROUND, R.id.notificationPlayPause);
        assertFalse(VideoUtils.backgroundPlayer.getPlayer().b());
    }

    @Test
    public void floatingFromTheListStopsBackgroundPlayOrRetargetsTheRunningPopup() throws IOException {
        Devine_VideosList list = list();
        // With BackgroundPlay listed as running, floating row 1 is expected to stop it first and
        // then queue playBack for pos 1.
        running(BackgroundPlay.class);
        playInFloatingWindow(list, 1);
        assertEquals(BackgroundPlay.class.getName(), stopped());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(1, intent.getIntExtra("pos", -1));
        start(playBack.class, intent);

        running(playBack.class);
        playInFloatingWindow(list, 2);
        // With playBack listed as running, floating row 2 queues no new start, and the running
        // popup is expected to switch to c in place.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("c", title(VideoUtils.popupPlayer));
        assertEquals("c", text(notification(POPUP), R.id.notificationSongName));
        press(POPUP, R.id.next);
        assertEquals("a", title(VideoUtils.popupPlayer));
    }
}
