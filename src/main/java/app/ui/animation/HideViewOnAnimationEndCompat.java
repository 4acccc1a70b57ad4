/*
 * Animator listener that sets a view to GONE at the end of an animation and then calls the
 * optional endAction.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.Nullable;

public final class HideViewOnAnimationEndCompat extends AnimatorListenerAdapter {
    public final View view;
    public final @Nullable Runnable endAction;

    public HideViewOnAnimationEndCompat(View view, @Nullable Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The visibility change happens before endAction, so the action runs with the view already
        // gone. A cancel reaches this too.
        view.setVisibility(View.GONE);
        if (endAction != null) endAction.run();
    }
}
