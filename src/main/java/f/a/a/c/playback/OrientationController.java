/*
 * Turns raw device tilt readings into one of four snapped rotations and reports changes to a
 * playback control view, but only while that view is showing and has an orientationTarget. The
 * last snapped angle is kept in the view's own rotation field, so each new reading is compared
 * against what was last applied.
 */
package f.a.a.c.playback;

import android.content.Context;
import android.view.OrientationEventListener;

import org.renmelix.allformat.exoplayerview.ui.ExoVideoPlaybackControlView;

public class OrientationController extends OrientationEventListener {

    public final ExoVideoPlaybackControlView controlView;

    public OrientationController(ExoVideoPlaybackControlView exoVideoPlaybackControlView, Context context) {
        super(context);
        this.controlView = exoVideoPlaybackControlView;
    }

    public void onOrientationChanged(int orientation) {
        int rotation;
        if (this.controlView.orientationTarget != null && this.controlView.isShowing()) {
            if (orientation == ORIENTATION_UNKNOWN) {
                this.controlView.setOrientation(-1);
                return;
            }
            // Each snap band spans 20 degrees around its angle. The 0 band wraps, so 355 and 5
            // both give 0, while 95 gives 90.
            if (orientation > 350 || orientation < 10) {
                rotation = 0;
            } else if (orientation > 80 && orientation < 100) {
                rotation = 90;
            } else if (orientation > 170 && orientation < 190) {
                rotation = 180;
            } else if (orientation > 260 && orientation < 280) {
                rotation = 270;
            } else {
                // Between the snap ranges: keep the current orientation
                return;
            }
            // A reading that matches the stored rotation passes -1. A new angle is stored first,
            // then 90 or 270 passes 1 and 0 or 180 passes 0.
            if (this.controlView.rotation == rotation) {
                this.controlView.setOrientation(-1);
                return;
            }
            this.controlView.rotation = rotation;
            if (!(rotation == 0 || rotation == 180)) {
                this.controlView.setOrientation(1);
            } else {
                this.controlView.setOrientation(0);
            }
        }
    }
}
