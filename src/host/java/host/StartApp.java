/*
 * Runs the app inside Robolectric. start() first fills the media provider. It then builds each
 * activity from the intent that started it, answers its recorded permission request, drains the
 * main looper and prints its texts. nextScreen pops the next started activity from the
 * application's shadow, so the loop follows the app's own navigation.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import mediastore.MediaStoreFiller;
import mediastore.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in Robolectric, its host here, as a device would: MediaStore is filled from the
 * folder of videos given as -Dvideos, the launcher activity starts from the launcher intent, and
 * each activity that the app starts is started in turn. Permissions are granted when asked, and
 * each screen prints its visible texts. It stops when no new screen comes for 6 seconds.
 * Run: mvn -q test -Dtest=StartApp -Dvideos=/path/to/videos
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers MediaStoreProvider under the authority "media", so content resolver calls for
        // that authority, including the filler's, reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Without -Dvideos, the current working directory is scanned.
        MediaStoreFiller.fill(app.getContentResolver(), new File(System.getProperty("videos", ".")));
        // This is null when the package has no launcher activity, and then the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its views exist before the texts are read.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Robolectric records permission requests instead of showing a dialog. Granting them
            // in the application's shadow first makes later permission checks succeed; then the
            // result callback is called as the system would call it.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // Runs work posted during setup or by the permission callback, so the printed views
            // reflect it.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + screen.getSimpleName());
            printTexts(activity.getWindow().getDecorView());
            intent = nextScreen(app);
        }
    }

    /**
     * The next activity of the app that was started, skipping the system's own screens (such as
     * the permission dialog); null when none comes for 6 seconds.
     */
    private static Intent nextScreen(Application app) throws InterruptedException {
        // Up to 60 passes of 100 ms. A started intent without a component, such as an implicit
        // one, is dropped and the next one is checked without sleeping, but that pass still counts
        // toward the 6 seconds.
        for (long waited = 0; waited < 6000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null) return intent;
            if (intent == null) Thread.sleep(100);
        }
        return null;
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
