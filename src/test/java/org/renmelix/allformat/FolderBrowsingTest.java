/*
 * Robolectric tests of the app's path from the splash screen through the buttons screen and the
 * folder list to a folder's videos and the player, plus the settings switches. Each test seeds
 * three videos in two folders; storage is granted only where a test asks for it, so the permission
 * prompts can be tested too. nextStarted drains started activities, with real-time waits for work
 * off the main looper, and start builds the screen named by the intent after checking its class.
 * Row helpers idle the looper and read the text views of the visible rows.
 */
package org.renmelix.allformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.e.b.b.y0.m;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import f.a.a.database.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.devine_service.playBack;
import org.renmelix.allformat.videoplayer.exoplayer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testing.MediaFixture;

/** From the launch through the folder list and a folder's videos to the player, and the settings. */
@RunWith(RobolectricTestRunner.class)
public class FolderBrowsingTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fill() throws Exception {
        Devine_SplashScreen.adConfigs.clear();
        // 65000 is the duration that the list shows as 0:01:05.
        MediaFixture.fillMediaStore(tmp.getRoot(), 65000, "Movies/clip.mp4", "Movies/clip-2.mp4", "Camera/x.mp4");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app starts, waiting at most waitMs of real time. */
    private Intent nextStarted(long waitMs) throws InterruptedException {
        // Sleeps in real time between tries, because the splash timer and fetch run off the paused
        // main looper.
        for (long end = System.currentTimeMillis() + waitMs; ; Thread.sleep(20)) {
            idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Skips intents without a component and keeps draining the queue.
            if (intent != null && intent.getComponent() != null) return intent;
            // With waitMs 0 it still drains what is queued and gives up after about one 20 ms
            // sleep.
            if (intent == null && System.currentTimeMillis() > end) return null;
        }
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // A start of the wrong screen fails here, before anything is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Waits for the rows, since a search filters on a thread of its own. */
    private static void assertRows(String expected, RecyclerView list, int textId) throws InterruptedException {
        // Up to 100 tries at 20 ms, about 2 s.
        for (int i = 0; i < 100 && !expected.equals(rows(list, textId).toString()); i++) Thread.sleep(20);
        assertEquals(expected, rows(list, textId).toString());
    }

    private static void tap(RecyclerView list, int row, int viewId) {
        idle();
        list.getChildAt(row).findViewById(viewId).performClick();
    }

    private static Devine_HomeActivity home() {
        MediaFixture.grantStorage();
        return Robolectric.buildActivity(Devine_HomeActivity.class).setup().get();
    }

    private Devine_VideosList movies() throws Exception {
        // Folders are sorted, Camera then Movies, so row 1 is Movies.
        tap(home().folderList, 1, R.id.fli_cover_layout);
        return start(Devine_VideosList.class, nextStarted(0));
    }

    private static String checked(Switch... switches) {
        StringBuilder text = new StringBuilder();
        for (Switch s : switches) text.append(s.isChecked()).append(' ');
        // For example "true false false".
        return text.toString().trim();
    }

    private static m playing() {
        return (m) VideoUtils.mainPlayer.getPlayer().A;
    }

    @Test
    public void splashLeavesForTheButtonsOnceAfterFiveSecondsWhenTheFetchFails() throws Exception {
        MediaFixture.grantStorage();
        long began = System.currentTimeMillis();
        Devine_SplashScreen splash = Robolectric.buildActivity(Devine_SplashScreen.class).setup().get();
        // Storage is already granted, so the splash asks for nothing.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        start(Devine_ButtonActivitty.class, nextStarted(6000));
        assertTrue("the 5 s timer", System.currentTimeMillis() - began >= 5000);
        assertTrue(splash.isFinishing());
        // A second wait of 1 s proves the screen left only once.
        assertNull(nextStarted(1000));
    }

    @Test
    public void splashAsksForStorageAndCameraAndGoesOnWhenDenied() throws Exception {
        Devine_SplashScreen splash = Robolectric.buildActivity(Devine_SplashScreen.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Without a grant it asks for storage and camera together.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), Arrays.asList(asked));
        assertNull(nextStarted(0));
        // Request code 1 with both denied (-1); the splash still goes on.
        splash.onRequestPermissionsResult(1, asked, new int[]{-1, -1});
        start(Devine_ButtonActivitty.class, nextStarted(6000));
    }

    @Test
    public void splashLeavesOnceWhenTheServerAnswersWithAnErrorPage() throws Exception {
        Devine_SplashScreen answered = Robolectric.buildActivity(Devine_SplashScreen.class).setup().get();
        // A server that answers with an error page, not JSON.
        answered.httpClient = new AsyncHttpClient() {
            @Override
            public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
                handler.sendFailureMessage(500, null, "Server error".getBytes(), new IOException("500"));
                return null;
            }
        };
        // Both granted (0), so the fetch runs through the fake client.
        answered.onRequestPermissionsResult(1, new String[0], new int[]{0, 0});
        start(Devine_ButtonActivitty.class, nextStarted(3000));
        // Nothing else starts within 6 s, so the error path and the 5 s timer do not both leave.
        assertNull(nextStarted(6000));
    }

    @Test
    public void buttonsOpenTheFoldersAndPlayATypedUrlButRefuseAnEmptyOne() throws Exception {
        MediaFixture.grantStorage();
        Devine_ButtonActivitty buttons = Robolectric.buildActivity(Devine_ButtonActivitty.class).setup().get();
        buttons.findViewById(R.id.foldersBtn).performClick();
        start(Devine_HomeActivity.class, nextStarted(0));
        buttons.findViewById(R.id.urlBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText url = dialog.findViewById(R.id.urlEdt);
        // An empty URL sets an error and starts nothing.
        dialog.findViewById(R.id.downBtn).performClick();
        assertEquals("Please Enter URL", String.valueOf(url.getError()));
        assertNull(nextStarted(0));
        url.setText("http://media.example/clip.mp4");
        dialog.findViewById(R.id.downBtn).performClick();
        start(exoplayer.class, nextStarted(0));
        assertEquals("http://media.example/clip.mp4", playing().getUri().toString());
    }

    @Test
    public void homeListsEachFolderWithItsCountAndOpensTheSettings() throws Exception {
        Devine_HomeActivity home = home();
        // "1 Video" is singular and "2 Videos" plural.
        assertRows("[Camera, Movies]", home.folderList, R.id.fli_folder_name_tv);
        assertRows("[1 Video, 2 Videos]", home.folderList, R.id.fli_folder_files_tv);
        // Portrait uses a single-column layout.
        assertFalse(home.folderList.getLayoutManager() instanceof GridLayoutManager);
        home.optionsMenu.performIdentifierAction(R.id.nav_setting, 0);
        start(Devine_SettingsActivity.class, nextStarted(0));
    }

    @Test
    public void homeListsTwoFoldersOfOneNameOnceEach() throws Exception {
        MediaFixture.fillMediaStore(tmp.getRoot(), 65000, "Movies/A.mp4", "Movies/Movies/B.mp4");
        // The two folders at different paths stay separate rows rather than merging.
        assertRows("[Camera, Movies, Movies]", home().folderList, R.id.fli_folder_name_tv);
    }

    @Test
    @Config(qualifiers = "land")
    public void homeShowsTwoColumnsInLandscape() {
        assertEquals(2, ((GridLayoutManager) home().folderList.getLayoutManager()).getSpanCount());
    }

    @Test
    public void homeSearchIgnoresCaseAndAShorterQuerySearchesAllFoldersAgain() throws Exception {
        Devine_HomeActivity home = home();
        // Upper-case CAM still matches Camera.
        home.searchView.setQuery("CAM", false);
        assertRows("[Camera]", home.folderList, R.id.fli_folder_name_tv);
        // "m" matches both names, so the shorter query searches all folders again, not just the
        // earlier result.
        home.searchView.setQuery("m", false);
        assertRows("[Camera, Movies]", home.folderList, R.id.fli_folder_name_tv);
    }

    @Test
    public void homeBackCollapsesTheSearchFirstAndTheToolbarArrowGoesBack() {
        Devine_HomeActivity home = home();
        home.searchView.setIconified(false);
        // Back collapses the open search instead of closing the screen.
        home.onBackPressed();
        assertTrue(home.searchView.isIconified());
        assertFalse(home.isFinishing());
        for (int i = 0; i < home.toolbar.getChildCount(); i++) {
            // The navigation arrow is the toolbar's ImageButton child.
            if (home.toolbar.getChildAt(i) instanceof ImageButton) home.toolbar.getChildAt(i).performClick();
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeClosesWhenStorageIsDenied() {
        Devine_HomeActivity home = Robolectric.buildActivity(Devine_HomeActivity.class).setup().get();
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        // Request code 100 with the first permission granted and the other two denied.
        home.onRequestPermissionsResult(100, asked, new int[]{0, -1, -1});
        assertTrue(home.isFinishing());
    }

    @Test
    public void aFolderTapListsItsVideosByTitleAndAVideoTapPlaysItWithTheList() throws Exception {
        Devine_VideosList videos = movies();
        assertEquals("Movies", videos.titleView.getText().toString());
        assertRows("[clip, clip-2]", videos.recyclerView, R.id.vli_video_title_tv);
        // The sizes and durations come from the fixture's files and its 65000 ms.
        assertRows("[2.0 KB, 2.0 KB]", videos.recyclerView, R.id.vli_video_size_tv);
        assertRows("[0:01:05, 0:01:05]", videos.recyclerView, R.id.vli_video_duration_tv);
        tap(videos.recyclerView, 1, R.id.vli_cover_layout);
        start(exoplayer.class, nextStarted(0));
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "Movies/clip-2.mp4")), playing().getUri());
        // The player gets both videos of the folder.
        assertEquals(2, VideoUtils.videoList.size());
    }

    @Test
    public void videoSearchFiltersTheTitles() throws Exception {
        Devine_VideosList videos = movies();
        videos.searchView.setQuery("-2", false);
        assertRows("[clip-2]", videos.recyclerView, R.id.vli_video_title_tv);
    }

    @Test
    public void aThumbnailThatLoadsAfterASearchStaysOffTheRowOfAnotherVideo() throws Exception {
        List<Runnable> loading = new ArrayList<>();
        // Queued AsyncTasks wait in loading until the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        Devine_VideosList videos = movies();
        idle();
        // clip-2's picture is ready; clip's is still loading.
        Bitmap picture = videos.videoList.get(1).thumbnail = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        videos.searchView.setQuery("-2", false);
        assertRows("[clip-2]", videos.recyclerView, R.id.vli_video_title_tv);
        // Runs the first queued load after the search has left only clip-2; row 0 must keep
        // clip-2's picture.
        loading.get(0).run();
        idle();
        ImageView row = videos.recyclerView.getChildAt(0).findViewById(R.id.vli_video_iv);
        assertSame(picture, ((BitmapDrawable) row.getDrawable()).getBitmap());
    }

    @Test
    public void aVideoTapWhileThePopupRunsAsksToCloseItFirstUntilToldNotToAsk() throws Exception {
        Devine_VideosList videos = movies();
        // The popup as the row menu starts it.
        VideoUtils.pendingVideos = videos.videoList;
        Robolectric.buildService(playBack.class, new Intent(app, playBack.class).putExtra("pos", 1)).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo popup = new ActivityManager.RunningServiceInfo();
        popup.service = new ComponentName(app, playBack.class);
        // Reports the popup as running, so the tap must ask first.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(popup));
        tap(videos.recyclerView, 0, R.id.vli_cover_layout);
        // The first tap only asks and starts nothing.
        assertNull(nextStarted(0));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) question.findViewById(R.id.checkBox)).setChecked(true);
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start(exoplayer.class, nextStarted(0));
        assertEquals(playBack.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Yes stops the popup service and clears its overlay view before the player starts.
        assertNull(VideoUtils.overlayView);
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "Movies/clip.mp4")), playing().getUri());
        // Ticked: the next tap with the popup running closes it and plays without asking.
        Robolectric.buildService(playBack.class, new Intent(app, playBack.class).putExtra("pos", 0)).create().startCommand(0, 1);
        tap(videos.recyclerView, 1, R.id.vli_cover_layout);
        // The same dialog as before means no new question was shown.
        assertSame(question, ShadowAlertDialog.getLatestAlertDialog());
        start(exoplayer.class, nextStarted(0));
        assertEquals(playBack.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(VideoUtils.overlayView);
        assertEquals(Uri.fromFile(new File(tmp.getRoot(), "Movies/clip-2.mp4")), playing().getUri());
    }

    @Test
    public void settingsSaveTheThreeSwitchesAndShowThemOnReopening() {
        Devine_SettingsActivity settings = Robolectric.buildActivity(Devine_SettingsActivity.class).setup().get();
        // Fresh preferences give these defaults.
        assertEquals("true false false", checked(settings.floatWinSwitch, settings.previewSwitch, settings.backgroundSwitch));
        settings.floatWinSwitch.performClick();
        settings.previewSwitch.performClick();
        settings.backgroundSwitch.performClick();
        SharedPreferences share = app.getSharedPreferences("share", Context.MODE_PRIVATE);
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the check.
        assertEquals("false true true", share.getBoolean("floatWin", true) + " " + share.getBoolean("previewWin", false)
                + " " + share.getBoolean("backgroundFlag", false));
        // A new screen reads the switches back from the preferences.
        settings = Robolectric.buildActivity(Devine_SettingsActivity.class).setup().get();
        assertEquals("false true true", checked(settings.floatWinSwitch, settings.previewSwitch, settings.backgroundSwitch));
    }
}
