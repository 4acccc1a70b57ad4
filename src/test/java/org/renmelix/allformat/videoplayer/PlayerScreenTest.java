/*
 * Drives the player activity end to end under Robolectric. Each test fills the static VideoUtils
 * list or the MediaStore from files in a temporary folder, then launches exoplayer with the extras
 * its callers send. It then acts through clicks, touch events, keys, focus callbacks or lifecycle
 * steps, and checks the prepared URI, views, window and audio state, and started services. The
 * activity and tests share static state: VideoUtils.videoList, sessionCounter and pendingVideos,
 * and ExoVideoView's overlay layouts. So each test sets the list itself before launching. Time
 * moves only through idle, and the playback position is read after those clock advances.
 */
package org.renmelix.allformat.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import f.a.a.database.RecentFilesDb;
import f.a.a.database.VideoUtils;
import f.a.a.model.VideoModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renmelix.allformat.exoplayerview.ui.ExoVideoView;
import org.renmelix.allformat.exoplayerview.widget.BatteryLevelView;
import org.renmelix.allformat.exoplayerview.widget.SuperAspectRatioFrameLayout;
import org.renmelix.allformat.videoplayer.devine_service.BackgroundPlay;
import org.renmelix.allformat.videoplayer.devine_service.playBack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import testing.MediaFixture;

/**
 * The player screen (exoplayer with its ExoVideoView), started as the app starts it, on a
 * 320x470 screen unless said otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /**
     * Every test gets a fresh folder for its media files, and the folder is deleted afterwards, so
     * paths never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due. Delayed
        // hides, fades and the playback position all move only through this.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Files Movies/<title>.mp4 of one minute, as the folder's list that Devine_VideosList hands over. */
    private ArrayList<VideoModel> listVideos(String... titles) throws IOException {
        // The player reads this static list by index, so assigning it here takes the place of the
        // folder screen. The same list object is returned so tests can check by identity that it
        // is what gets handed on.
        ArrayList<VideoModel> list = new ArrayList<>();
        for (String title : titles) {
            VideoModel video = new VideoModel();
            // Each file is built as one minute long (60000 ms), which is why the duration view is
            // expected to read 01:00.
            video.path = MediaFixture.video(new File(folder.getRoot(), "Movies/" + title + ".mp4"), 60000).getAbsolutePath();
            video.title = title;
            list.add(video);
        }
        VideoUtils.videoList = list;
        return list;
    }

    private static ActivityController<exoplayer> launch(Intent intent) {
        // Storage is granted before setup(), so create, start and resume all run with the
        // permission already in place. setup() takes the activity all the way to resumed and
        // visible.
        MediaFixture.grantStorage();
        return Robolectric.buildActivity(exoplayer.class, intent).setup();
    }

    /** As Devine_VideosList.playVideo starts the player. */
    private static ActivityController<exoplayer> startPick(int position) {
        // _videoPosition is the index into VideoUtils.videoList, and flag true marks a folder
        // pick. Link launches use the link and url extras instead.
        return launch(new Intent(app(), exoplayer.class).putExtra("_videoPosition", position).putExtra("flag", true));
    }

    private static exoplayer pick(int position) {
        return startPick(position).get();
    }

    private exoplayer openFromAnotherApp() throws IOException {
        return openFromAnotherApp(Uri.fromFile(new File(folder.getRoot(), "Movies/Trip/b.mp4")));
    }

    private exoplayer openFromAnotherApp(Uri uri) throws IOException {
        // Four indexed files: two under Movies/Trip, one directly under Movies and one under
        // Music. The folder-parent tests expect a, b and c to be listed but not the Music file.
        MediaFixture.fillMediaStore(folder.getRoot(), 60000, "Movies/Trip/b.mp4", "Movies/Trip/a.mp4", "Movies/c.mp4", "Music/d.mp4");
        return view(uri);
    }

    private static exoplayer view(Uri uri) {
        return launch(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").setClass(app(), exoplayer.class)).get();
    }

    private static exoplayer openLink(String url) {
        return launch(new Intent(app(), exoplayer.class).putExtra("link", true).putExtra("url", url)).get();
    }

    private static String text(exoplayer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The media that the player was last prepared with. */
    private static String playing(exoplayer activity) {
        // Compared as a string, so the expected value has to be built the same way, as in fileUri,
        // with Uri.fromFile(...).toString().
        return ((c.e.b.b.y0.m) activity.videoView.getPlayer().A).getUri().toString();
    }

    private static String fileUri(VideoModel video) {
        return Uri.fromFile(new File(video.path)).toString();
    }

    private static void click(exoplayer activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Picks a row of the portrait bottom sheet that the playlist control opens. */
    private static void pickInSheet(exoplayer activity, int row) {
        click(activity, R.id.playlist);
        idle(0);
        // idle(0) above lets the fragment transaction commit. The sheet is taken to be the only
        // fragment, so it is at index 0.
        exoplayer.VideoListSheet sheet = (exoplayer.VideoListSheet) activity.getSupportFragmentManager().getFragments().get(0);
        // getChildAt counts laid-out rows. It equals the list index only while the list is
        // scrolled to its top, which holds for three rows on this screen.
        sheet.videosList.getChildAt(row).findViewById(R.id.vli_cover_layout).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and metaState is 0. The event is recycled
        // after dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** How far a double tap at x moved playback, beyond the time that passed meanwhile. */
    private static long seekOfDoubleTap(ExoVideoView view, float x) {
        // Subtracting elapsedRealtime before and after cancels the 450 ms of idling, assuming the
        // position advances one-to-one with the clock. For example, if the position is 20000 at
        // clock T, and 30450 at T+450 after a forward seek, the result is 10000.
        long before = view.getCurrentPos() - SystemClock.elapsedRealtime();
        tap(view, x, 200);
        // The second tap comes 50 ms after the first, well inside a double tap's time window. The
        // 400 ms idle after it lets the seek and any pending single-tap handling settle.
        idle(50);
        tap(view, x, 200);
        idle(400);
        return view.getCurrentPos() - SystemClock.elapsedRealtime() - before;
    }

    private static void swipe(View view, float x, float fromY, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, fromY);
        // Sends a midpoint move so the view sees two MOVE steps. There is no UP, so the overlay is
        // still showing when the test checks it, and tests send the UP themselves.
        touch(view, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x, toY);
    }

    private static void key(exoplayer activity, int keyCode) {
        // Both down and up are dispatched, so a handler that acts on either action sees the key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static Intent startedService(Class<?> service) {
        // getNextStartedService removes the intent it returns, so calling this twice checks two
        // successive starts in order. A null intent here fails with an exception rather than an
        // assertion.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static AudioManager audio() {
        return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    }

    @Test
    public void playsTheVideoPickedInAFolderShowsItsTimesAndRecordsItOnce() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(1);
        // 2600 ms of playback shows as 00:02, so the position text drops partial seconds.
        idle(2600);

        assertEquals(fileUri(videos.get(1)), playing(activity));
        assertTrue(activity.videoView.getPlayer().b());
        assertTrue(activity.videoView.isControllerShowing());
        assertEquals("b", text(activity, R.id.title));
        assertEquals("00:02", text(activity, R.id.position));
        assertEquals("01:00", text(activity, R.id.duration));
        try (Cursor recent = new RecentFilesDb(activity).getReadableDatabase().query("recent", new String[]{"path"}, null, null, null, null, null)) {
            // Exactly one row proves the pick was recorded once, not once per lifecycle step.
            assertEquals(1, recent.getCount());
            recent.moveToFirst();
            assertEquals(videos.get(1).path, recent.getString(0));
        }
    }

    @Test
    public void aPickedFileThatIsGoneShowsFileNotFoundAndCloses() throws IOException {
        String path = listVideos("a").get(0).path;
        new File(path).delete();
        // as on a device, where reading a missing file throws
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(path), new IllegalArgumentException(path + " does not exist"));
        exoplayer activity = pick(0);

        assertEquals("File not found.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(2);

        // Starting at index 2 of 3, next wraps to index 0. sessionCounter follows the index, so it
        // reads 0.
        click(activity, R.id.next);
        assertEquals(fileUri(videos.get(0)), playing(activity));
        assertEquals("a", text(activity, R.id.title));
        assertEquals(0, VideoUtils.sessionCounter);
        // From index 0, previous wraps back to the last index, 2.
        click(activity, R.id.previous);
        assertEquals(fileUri(videos.get(2)), playing(activity));
        assertEquals(2, VideoUtils.sessionCounter);
    }

    @Test
    @Config(qualifiers = "land")
    public void aPickInTheLandscapeDrawerPlaysItAndMovesTheSharedIndex() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(0);

        click(activity, R.id.playlist);
        idle(1000);
        // a frame lets the drawer's slide run to its end
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        idle(0);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        RecyclerView drawer = activity.findViewById(R.id.drawerRecyclerView);
        // The third row of the drawer is video c, at index 2.
        drawer.getChildAt(2).findViewById(R.id.vli_cover_layout).performClick();

        assertEquals(fileUri(videos.get(2)), playing(activity));
        assertEquals("c", text(activity, R.id.title));
        assertEquals(2, VideoUtils.sessionCounter);
        click(activity, R.id.next);
        // Next after c wraps to a, which shows the drawer pick moved the shared index rather than
        // only the playing file.
        assertEquals("a", text(activity, R.id.title));
    }

    @Test
    public void aPickInThePortraitSheetPlaysItAndMovesTheSharedIndex() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(0);

        // Row 1 of the sheet is video b.
        pickInSheet(activity, 1);

        assertEquals(fileUri(videos.get(1)), playing(activity));
        assertEquals("b", text(activity, R.id.title));
        assertEquals(1, VideoUtils.sessionCounter);
    }

    @Test
    public void theResizeControlCyclesTheModes() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);

        // The first digit is the mode before any click. Five clicks then give 4, 1, 2, 3 and back
        // to 0, so the control cycles 0→4→1→2→3→0.
        StringBuilder modes = new StringBuilder().append(SuperAspectRatioFrameLayout.getResizeMode());
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.resize);
            modes.append(SuperAspectRatioFrameLayout.getResizeMode());
        }
        assertEquals("041230", modes.toString());
    }

    @Test
    public void aSingleTapTogglesTheControllerAndTheFirstHidesTheHintForGood() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);
        // After a second of playback the gesture hint is still showing on a first start.
        idle(1000);
        assertEquals(View.VISIBLE, activity.gestureLayout.getVisibility());

        tap(activity.videoView, 160, 200);
        idle(400);
        assertFalse(activity.videoView.isControllerShowing());
        assertEquals(View.GONE, activity.gestureLayout.getVisibility());
        // The decor flags must be exactly fullscreen plus hide-navigation, with no other flag set.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.getWindow().getDecorView().getSystemUiVisibility());
        tap(activity.videoView, 160, 200);
        idle(400);
        assertTrue(activity.videoView.isControllerShowing());

        // A second, fresh activity no longer shows the hint, so the dismissal outlives the
        // activity that received the tap.
        assertEquals(View.GONE, pick(0).gestureLayout.getVisibility());
    }

    @Test
    public void aDoubleTapOnTheRightThirdSeeksForwardAndOnTheLeftThirdBack() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);
        // Twenty seconds in, a 10 s back seek ends at 10000 rather than being clamped at 0.
        idle(20000);

        // On the 320-wide screen, x=300 is in the right third (beyond about 213) and x=20 is in
        // the left third (below about 107).
        assertEquals(10000, seekOfDoubleTap(activity.videoView, 300));
        assertEquals(-10000, seekOfDoubleTap(activity.videoView, 20));
    }

    @Test
    public void verticalSwipesSetVolumeOnTheRightAndBrightnessOnTheLeftWithOverlaysThatFade() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);
        idle(1000);
        ExoVideoView view = activity.videoView;
        // The music stream starts at 0, so any rise from the swipe can be seen.
        assertEquals(0, audio().getStreamVolume(AudioManager.STREAM_MUSIC));

        // A 100 px upward swipe on the right side must raise the volume above 5.
        swipe(view, 300, 300, 200);
        assertEquals(View.VISIBLE, ExoVideoView.volumeLayout.getVisibility());
        assertTrue(audio().getStreamVolume(AudioManager.STREAM_MUSIC) > 5);
        touch(view, MotionEvent.ACTION_UP, 300, 200);
        // After the finger lifts, one second is enough for the volume overlay to be GONE.
        idle(1000);
        assertEquals(View.GONE, ExoVideoView.volumeLayout.getVisibility());

        // A downward swipe on the left lowers the brightness, which is expected to stay in the
        // range [0, 0.5).
        swipe(view, 20, 200, 300);
        assertEquals(View.VISIBLE, ExoVideoView.brightnessLayout.getVisibility());
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness >= 0 && brightness < 0.5f);
        touch(view, MotionEvent.ACTION_UP, 20, 300);
        idle(1000);
        assertEquals(View.GONE, ExoVideoView.brightnessLayout.getVisibility());
    }

    @Test
    public void aBrightnessSwipeStartsFromTheScreensBrightness() throws IOException {
        // System brightness uses a 0..255 scale, so 51 is 0.2 of full. A swipe that starts from
        // there and rises 60 px must land above 0.2 but below 0.5.
        Settings.System.putInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        listVideos("a");
        exoplayer activity = pick(0);
        idle(1000);

        swipe(activity.videoView, 20, 300, 240);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.2f && brightness < 0.5f);
    }

    @Test
    public void theVolumeKeysChangeTheVolumeAndShowItUntilItStopsChanging() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);
        // The volume is set after launch, so the key presses start from a known 5.
        audio().setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, ExoVideoView.volumeLayout.getVisibility());
        idle(1500);
        // The second press comes 1.5 s after the first. One second later the overlay still shows,
        // and one second after that it is gone, so the hide timer restarts on each change and
        // lasts between 1 and 2 seconds.
        key(activity, KeyEvent.KEYCODE_VOLUME_UP);
        idle(1000);
        assertEquals(View.VISIBLE, ExoVideoView.volumeLayout.getVisibility());
        idle(1000);
        assertEquals(View.GONE, ExoVideoView.volumeLayout.getVisibility());
        assertEquals(7, audio().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theBatteryFillOfALowBatteryStaysInsideTheIcon() throws IOException {
        // A sticky broadcast is delivered to receivers when they register, so the player sees a 5
        // % level (5 of 100) as it starts.
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 5).putExtra("scale", 100));
        listVideos("a");
        ViewGroup top = pick(0).findViewById(R.id.topWrapper);
        // The battery view is taken to be the last child of the top bar.
        BatteryLevelView battery = (BatteryLevelView) top.getChildAt(top.getChildCount() - 1);

        // A low level must still leave a fill with positive width, with left strictly less than
        // right.
        assertTrue(battery.levelRect.left < battery.levelRect.right);
    }

    @Test
    public void aFileOpenedFromAnotherAppPlaysWithTheVideosUnderItsFoldersParent() throws IOException {
        exoplayer activity = openFromAnotherApp();

        // Launched by a file URI in the view action, the player plays that URI unchanged.
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "Movies/Trip/b.mp4")).toString(), playing(activity));
        assertEquals("b", text(activity, R.id.title));
        StringBuilder titles = new StringBuilder();
        for (VideoModel video : VideoUtils.videoList) titles.append(video.title);
        // Sorted titles a, b, c: both Trip files plus c under Movies, the parent of Trip. d under
        // Music is left out. sessionCounter 1 is b's place in that list.
        assertEquals("abc", titles.toString());
        assertEquals(1, VideoUtils.sessionCounter);
    }

    /** Opens Movies/Trip/b.mp4 by a document URI of the system's documents provider of authority, and checks that it plays. */
    private exoplayer openDocument(String authority, String documentId) throws IOException {
        // Registers a provider with this authority and the documents-provider intent filter. The
        // platform's DocumentsContract checks then treat URIs of this authority as document URIs.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        // The package name is the authority with .documents removed, and the provider class name
        // is built from it.
        provider.packageName = authority.replace(".documents", "");
        provider.name = provider.packageName + ".DocumentsProvider";
        shadowOf(app().getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(app().getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        exoplayer activity = openFromAnotherApp(DocumentsContract.buildDocumentUri(authority, documentId));
        assertEquals(Uri.fromFile(new File(folder.getRoot(), "Movies/Trip/b.mp4")).toString(), playing(activity));
        return activity;
    }

    @Test
    public void aPrimaryStorageDocumentPlaysAsItsFileWithItsFolder() throws IOException {
        // The primary storage root becomes the temporary folder, so primary:Movies/Trip/b.mp4
        // resolves to the file made by fillMediaStore.
        ShadowEnvironment.setExternalStorageDirectory(folder.getRoot().toPath());
        openDocument("com.android.externalstorage.documents", "primary:Movies/Trip/b.mp4");
        assertEquals(1, VideoUtils.sessionCounter);
    }

    @Test
    public void aMediaDocumentPlaysAsItsFileWithItsFolder() throws IOException {
        // the scanner's second row is Movies/Trip/b.mp4
        openDocument("com.android.providers.media.documents", "video:2");
        // As with a file URI, b ends up at index 1 of a, b, c.
        assertEquals(1, VideoUtils.sessionCounter);
    }

    @Test
    public void aFileThatMediaStoreHasNotIndexedYetPlays() throws IOException {
        // The store is filled with no files, and the download is written afterwards, so the file
        // exists on disk but has no MediaStore row.
        MediaFixture.fillMediaStore(folder.getRoot(), 60000);
        File download = MediaFixture.video(new File(folder.getRoot(), "Download/clip.mp4"), 60000);

        exoplayer activity = view(Uri.fromFile(download));

        assertEquals(Uri.fromFile(download).toString(), playing(activity));
        // With no index entry, the title shown is the file name including its extension.
        assertEquals("clip.mp4", text(activity, R.id.title));
    }

    @Test
    public void aLinkLaunchPlaysTheUrlAndShowsItAsTitle() {
        // The .invalid top-level domain never resolves, so nothing is fetched. Only the prepared
        // URI, title and player state are checked.
        exoplayer activity = openLink("https://media.invalid/clip.mp4");

        assertEquals("https://media.invalid/clip.mp4", playing(activity));
        assertEquals("https://media.invalid/clip.mp4", text(activity, R.id.title));
        assertTrue(activity.videoView.getPlayer().b());
    }

    @Test
    public void thePopupControlHandsOverToThePopupAndCloses() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(1);
        // Both the floatWin preference and the overlay permission are set before the click. Idling
        // 3 s gives a nonzero position to hand over.
        activity.prefs.edit().putBoolean("floatWin", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        idle(3000);
        long position = activity.videoView.getCurrentPos();

        click(activity, R.id.popup);

        Intent intent = startedService(playBack.class);
        // The default of -2 keeps a missing extra from passing as index 0 or as the -1 that link
        // launches send.
        assertEquals(1, intent.getIntExtra("pos", -2));
        assertTrue(intent.getBooleanExtra("seek", false));
        assertEquals(position, intent.getLongExtra("timetoseek", -1));
        // assertSame requires the very list object that was launched with, not an equal copy.
        assertSame(videos, VideoUtils.pendingVideos);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackgroundControlTurnsTheFlagOnAndHandsOverToBackgroundPlay() throws IOException {
        ArrayList<VideoModel> videos = listVideos("a", "b", "c");
        exoplayer activity = pick(2);
        idle(3000);
        long position = activity.videoView.getCurrentPos();

        click(activity, R.id.background);

        assertTrue(activity.prefs.getBoolean("backgroundFlag", false));
        Intent intent = startedService(BackgroundPlay.class);
        assertEquals(2, intent.getIntExtra("pos", -2));
        assertEquals(position, intent.getLongExtra("timetoseek", -1));
        assertSame(videos, VideoUtils.pendingVideos);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithTheControllerShowingHandsTheItemPickedInTheSheetToBackgroundPlay() throws IOException {
        listVideos("a", "b", "c");
        exoplayer activity = pick(0);
        // The background flag is already on, so back with the controller showing hands playback to
        // BackgroundPlay. Index 2 proves the sheet's pick, not the launch index 0, is what gets
        // sent.
        activity.prefs.edit().putBoolean("backgroundFlag", true).commit();
        pickInSheet(activity, 2);
        activity.videoView.showController();

        key(activity, KeyEvent.KEYCODE_BACK);

        Intent intent = startedService(BackgroundPlay.class);
        assertEquals(2, intent.getIntExtra("pos", -2));
        assertTrue(intent.getBooleanExtra("seek", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theControllersBackButtonHandsTheItemPickedInTheSheetToBackgroundPlay() throws IOException {
        listVideos("a", "b", "c");
        exoplayer activity = pick(0);
        activity.prefs.edit().putBoolean("backgroundFlag", true).commit();
        // Row 1 is picked, so the controller's back button must send index 1 rather than the
        // original 0.
        pickInSheet(activity, 1);

        click(activity, R.id.back);

        assertEquals(1, startedService(BackgroundPlay.class).getIntExtra("pos", -2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePopupFromAFileOpenedFromAnotherAppGetsTheItemPickedInTheSheet() throws IOException {
        exoplayer activity = openFromAnotherApp();
        activity.prefs.edit().putBoolean("floatWin", true).commit();
        ShadowSettings.setCanDrawOverlays(true);
        // Row 2 of the sheet for the other-app list a, b, c is c, so the popup must get index 2.
        pickInSheet(activity, 2);

        click(activity, R.id.popup);

        assertEquals(2, startedService(playBack.class).getIntExtra("pos", -2));
    }

    @Test
    public void backFromALinkAfterAFolderVideoHandsTheUrlToBackgroundPlay() throws IOException {
        listVideos("a");
        // The folder pick leaves a list and an index in VideoUtils. The link launch after it must
        // still send pos -1 and its url, not that leftover index.
        pick(0);
        exoplayer activity = openLink("https://media.invalid/clip.mp4");
        activity.prefs.edit().putBoolean("backgroundFlag", true).commit();
        activity.videoView.showController();

        key(activity, KeyEvent.KEYCODE_BACK);

        Intent intent = startedService(BackgroundPlay.class);
        assertEquals(-1, intent.getIntExtra("pos", -2));
        assertEquals("https://media.invalid/clip.mp4", intent.getStringExtra("uri"));
    }

    @Test
    public void thePlayerScreenAfterAPopupKeepsItsFullControlsAndSplitsTheScreen() throws IOException {
        // The popup layout is inflated with no parent first. The player started afterwards must
        // still show fullControls and still seek back by 10 s on a left-third double tap.
        LayoutInflater.from(app()).inflate(R.layout.devine_activity_popup, null, false);
        listVideos("a");
        exoplayer activity = pick(0);
        idle(20000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullControls).getVisibility());
        assertEquals(-10000, seekOfDoubleTap(activity.videoView, 20));
    }

    @Test
    public void itPausesOnStopResumesHalfASecondEarlierOnStartAndReleasesOnDestroy() throws IOException {
        listVideos("a");
        ActivityController<exoplayer> controller = startPick(0);
        ExoVideoView view = controller.get().videoView;
        idle(5000);

        // Pausing and stopping the activity must stop playback. The 5 s idle while stopped must
        // not move the position.
        controller.pause().stop();
        long stoppedAt = view.getCurrentPos();
        assertFalse(view.getPlayer().b());
        idle(5000);
        controller.restart().start().resume();
        // On return the position is 500 ms earlier than where it stopped, within 50 ms.
        assertEquals(stoppedAt - 500, view.getCurrentPos(), 50);
        assertTrue(view.getPlayer().b());

        controller.pause().stop().destroy();
        // Destroying the activity leaves the view with no player.
        assertNull(view.getPlayer());
    }

    @Test
    public void losingAudioFocusPausesAndRegainingItResumes() throws IOException {
        listVideos("a");
        exoplayer activity = pick(0);
        idle(1000);
        // The listener the player registered with its last focus request is called directly,
        // standing in for the system's focus changes.
        AudioManager.OnAudioFocusChangeListener listener = shadowOf(audio()).getLastAudioFocusRequest().listener;

        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(activity.videoView.getPlayer().b());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(activity.videoView.getPlayer().b());
    }

    @Test
    public void theSheetsSearchForAnotherTitleOfTheSameLengthSearchesAllItsVideos() throws Exception {
        listVideos("a", "b", "c");
        exoplayer activity = pick(0);
        click(activity, R.id.playlist);
        idle(0);
        // The adapter is taken from the sheet that the playlist click opened, after idle(0)
        // commits it.
        app.folders.SheetVideoAdapter adapter = ((exoplayer.VideoListSheet) activity.getSupportFragmentManager().getFragments().get(0)).adapter;
        for (String query : new String[]{"a", "b"}) {
            boolean[] done = {false};
            // Android's Filter filters on a worker thread and publishes results through the main
            // looper. The loop polls for up to 2 s (100 × 20 ms), idling the looper each time so
            // the results and this callback can run.
            adapter.getFilter().filter(query, count -> done[0] = true);
            for (int i = 0; i < 100 && !done[0]; i++) {
                Thread.sleep(20);
                idle(0);
            }
            // After filtering on a, filtering on b of the same length must still find b. That
            // proves the search runs over all videos, not over the previous result.
            assertEquals(1, adapter.getItemCount());
            assertEquals(query, adapter.displayList.get(0).title);
        }
    }
}
