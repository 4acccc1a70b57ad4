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

    /**
     * Snaps the sensor angle to 0, 90, 180 or 270 when it lies strictly within 10 degrees of one.
     * Angles in between are ignored. It acts only while the controls are showing and
     * orientationTarget is set.
     */
    public void onOrientationChanged(int i) {
        int i2;
        if (this.controlView.orientationTarget != null && this.controlView.isShowing()) {
            // -1 means no usable angle, for example a device lying flat, so the orientation
            // request is cleared.
            if (i == -1) {
                this.controlView.setOrientation(-1);
                return;
            }
            if (i > 350 || i < 10) {
                i2 = 0;
            } else if (i > 80 && i < 100) {
                i2 = 90;
            } else if (i > 170 && i < 190) {
                i2 = 180;
            } else if (i > 260 && i < 280) {
                i2 = 270;
            } else {
                // Between the snap ranges: keep the current orientation
                return;
            }
            ExoVideoPlaybackControlView exoVideoPlaybackControlView = this.controlView;
            // An angle equal to the stored rotation clears the request instead of reapplying it.
            if (exoVideoPlaybackControlView.rotation == i2) {
                exoVideoPlaybackControlView.setOrientation(-1);
                return;
            }
            exoVideoPlaybackControlView.rotation = i2;
            // 90 and 270 request orientation 1, while 0 and 180 request 0.
            if (!(i2 == 0 || i2 == 180)) {
                exoVideoPlaybackControlView.setOrientation(1);
            } else {
                this.controlView.setOrientation(0);
            }
        }
    }
}
