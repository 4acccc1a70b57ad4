/*
 * Robolectric tests that put two clips in a Movies folder of a fake media store and open that
 * folder through the home screen, as a user would. Helpers read the row titles, open a row's
 * overflow menu and pick an item, count matching media store rows, and wait for search results.
 * The tests check delete, including a delete made during a search, the rename checks, and the
 * float window's path through the setting, the overlay permission and the popup service.
 */
package app.folders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import c.e.b.b.y0.m;
import f.a.a.database.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.renmelix.allformat.Devine_HomeActivity;
import org.renmelix.allformat.Devine_SplashScreen;
import org.renmelix.allformat.Devine_VideosList;
import org.renmelix.allformat.videoplayer.R;
import org.renmelix.allformat.videoplayer.devine_service.playBack;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import testing.MediaFixture;

/** The overflow menu of a row in a folder's video list. */
@RunWith(RobolectricTestRunner.class)
public class RowMenuTest {
    /**
     * Holds the real files that the media store rows point to, so renames and deletes act on disk.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The list screen opened in setup; every helper reads from it.
     */
    private Devine_VideosList videos;

    /** Opens the Movies folder from the folder list, as the user does. */
    @Before
    public void openMovies() throws Exception {
        // Empties the static ad configuration so state left by another test does not carry over.
        Devine_SplashScreen.adConfigs.clear();
        MediaFixture.grantStorage();
        MediaFixture.fillMediaStore(tmp.getRoot(), 65000, "Movies/clip.mp4", "Movies/clip-2.mp4");
        Devine_HomeActivity home = Robolectric.buildActivity(Devine_HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Movies is the only folder, so it is row 0.
        home.folderList.getChildAt(0).findViewById(R.id.fli_cover_layout).performClick();
        // Builds the list from the intent that the folder tap started.
        videos = Robolectric.buildActivity(Devine_VideosList.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    private List<String> titles() {
        // Runs pending main-thread work so the rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        RecyclerView list = videos.recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.vli_video_title_tv)).getText().toString());
        }
        return texts;
    }

    private void pick(int row, int item) {
        // Called for its idle, so the row exists before its overflow button is clicked.
        titles();
        videos.recyclerView.getChildAt(row).findViewById(R.id.overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the menu's listener with the real item, as a tap on it would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private int mediaRows(File file) {
        // Matches on both path and title, so a rename must update both columns for the count to be
        // 1.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "_data=? AND title=?", new String[]{file.getAbsolutePath(), file.getName()}, null)) {
            return c.getCount();
        }
    }

    /** Types the query in the search and waits for the rows, since a search filters on a thread of its own. */
    private void search(String query, String expected) throws InterruptedException {
        videos.searchView.setQuery(query, false);
        // Polls up to 100 times at 20 ms, about 2 s, before the final assert.
        for (int i = 0; i < 100 && !expected.equals(titles().toString()); i++) Thread.sleep(20);
        assertEquals(expected, titles().toString());
    }

    private File movie(String name) {
        return new File(tmp.getRoot(), "Movies/" + name);
    }

    @Test
    public void deleteRemovesTheMediaStoreRowAndTheListRow() {
        // Row 0 is clip, so clip-2 is left both in the list and in the store.
        pick(0, R.id.action_delete);
        assertEquals("[clip-2]", titles().toString());
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aVideoDeletedFromTheSearchResultsStaysGoneWhenTheSearchIsCleared() throws Exception {
        // Deletes from the filtered list; clearing the search must not bring clip-2 back from the
        // full list.
        search("-2", "[clip-2]");
        pick(0, R.id.action_delete);
        search("", "[clip]");
    }

    @Test
    public void renameRefusesAnEmptyOrTakenTitleAndKeepsAllWhenTheDiskRefusesThenRenamesFileAndRowKeepingTheExtension() {
        // Row 1 is clip-2.
        pick(1, R.id.menu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = dialog.findViewById(R.id.urlEdt);
        // An empty title is refused and the file stays.
        dialog.findViewById(R.id.downBtn).performClick();
        assertEquals("Please Enter Title", String.valueOf(title.getError()));
        assertTrue(movie("clip-2.mp4").exists());
        // Taken, because the other video is titled clip.
        title.setText("clip");
        dialog.findViewById(R.id.downBtn).performClick();
        assertEquals("A Video With This Title Already Exists", String.valueOf(title.getError()));
        assertTrue(movie("clip.mp4").exists() && movie("clip-2.mp4").exists());
        // A slash names a folder that is not there, so the disk refuses the move.
        title.setText("AC/DC");
        dialog.findViewById(R.id.downBtn).performClick();
        assertEquals("Could Not Rename The Video", String.valueOf(title.getError()));
        // The failed move leaves both rows as they were.
        assertEquals("[clip, clip-2]", titles().toString());
        title.setText("holiday");
        dialog.findViewById(R.id.downBtn).performClick();
        assertFalse(movie("clip-2.mp4").exists());
        assertTrue(movie("holiday.mp4").exists());
        assertEquals(1, mediaRows(movie("holiday.mp4")));
        // The renamed row shows its extension while the untouched row does not.
        assertEquals("[clip, holiday.mp4]", titles().toString());
    }

    @Test
    public void floatNeedsTheSettingAndOverlayPermissionThenPlaysTheRowInThePopup() {
        // commit writes at once, so the next pick reads the new value.
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("floatWin", false).commit();
        pick(1, R.id.action_float);
        assertEquals("Please Enable the Float window from Setting.", ShadowToast.getTextOfLatestToast());
        app.getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("floatWin", true).commit();
        pick(1, R.id.action_float);
        // With the setting on but no overlay permission, the system overlay settings screen opens.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        ShadowSettings.setCanDrawOverlays(true);
        pick(1, R.id.action_float);
        Intent start = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the test builds playBack from that intent
        // itself.
        ServiceController<playBack> service = Robolectric.buildService(playBack.class, start).create().startCommand(0, 1);
        // The popup plays clip-2, the row picked.
        assertEquals(Uri.fromFile(movie("clip-2.mp4")), ((m) VideoUtils.popupPlayer.getPlayer().A).getUri());
        ActivityManager.RunningServiceInfo popup = new ActivityManager.RunningServiceInfo();
        popup.service = new ComponentName(app, playBack.class);
        // Reports playBack as running, so the next float request finds the popup already open.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(popup));
        pick(0, R.id.action_float);
        // No new service is built; the running popup switches to clip.
        assertEquals(Uri.fromFile(movie("clip.mp4")), ((m) VideoUtils.popupPlayer.getPlayer().A).getUri());
        service.destroy();
    }
}
