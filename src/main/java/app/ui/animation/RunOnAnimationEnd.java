/*
 * Animator listener that runs an optional action when an animation ends. It does nothing if the
 * action is null, and runs after a cancel too.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.annotation.Nullable;

public final class RunOnAnimationEnd extends AnimatorListenerAdapter {
    public final @Nullable Runnable endAction;

    public RunOnAnimationEnd(@Nullable Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) endAction.run();
    }
}
