/*
 * Chains alpha and both scale targets onto the given animator and returns it, so callers can keep
 * chaining.
 */
package common.ui.view.helper;

import android.view.ViewPropertyAnimator;

public class UiHelper {

    public static ViewPropertyAnimator animateScale(ViewPropertyAnimator animator, float alpha, float scaleX, float scaleY) {
        return animator.alpha(alpha).scaleX(scaleX).scaleY(scaleY);
    }
}
