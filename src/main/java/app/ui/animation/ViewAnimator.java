/*
 * Both animateView overloads end in the five-argument one. It picks a start scale, a vertical
 * offset and an end listener from the type, then animates alpha, scale and translation between the
 * resting state and those values in the chosen direction.
 */
package app.ui.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import org.renmelix.allformat.videoplayer.devine_service.playBack;

/**
 * Shows or hides a view with a short animation. Entering makes the view VISIBLE and animates it
 * in; exiting animates it out and leaves it GONE. The scale types shrink the view (the light one
 * less), the slide types move it up by its height (the light one by half).
 */
public class ViewAnimator {

    public static void animateView(View view, playBack.AnimationType type, boolean enterOrExit, long duration) {
        // Passing 0 sets the delay explicitly, because the view's animator keeps the last start
        // delay set on it.
        animateView(view, type, enterOrExit, duration, 0L);
    }

    public static void animateView(View view, playBack.AnimationType type, boolean enterOrExit, long duration, long delay) {
        // Clearing the listener before cancel keeps an earlier call's end listener from firing on
        // a view that this call is now animating.
        view.animate().setListener(null).cancel();
        float scale = 1f;
        float slide = 0f;
        AnimatorListenerAdapter listener;
        switch (type) {
            case SCALE_AND_ALPHA:
                scale = 0.8f;
                listener = enterOrExit ? new RunOnAnimationEndBasic(null) : new HideViewOnAnimationEndBasic(view, null);
                break;
            case LIGHT_SCALE_AND_ALPHA:
                scale = 0.95f;
                listener = enterOrExit ? new RunOnAnimationEndCompat(null) : new HideViewOnAnimationEndCompat(view, null);
                break;
            case SLIDE_AND_ALPHA:
                // getHeight is 0 before layout, and then the slide types only fade. A 200 px view
                // starts 200 px up, or 100 px up for the light type.
                slide = -view.getHeight();
                listener = enterOrExit ? new RunOnAnimationEndFallback(null) : new HideViewOnAnimationEndFallback(view, null);
                break;
            case LIGHT_SLIDE_AND_ALPHA:
                slide = -view.getHeight() / 2f;
                listener = enterOrExit ? new RunOnAnimationEndSimple(null) : new HideViewOnAnimationEndSimple(view, null);
                break;
            // Scale stays 1 and the offset 0 here, so any other type only fades.
            default:
                listener = enterOrExit ? new RunOnAnimationEnd(null) : new HideViewOnAnimationEnd(view, null);
        }
        if (enterOrExit) {
            view.setVisibility(View.VISIBLE);
            // The start values are set before animating, so entering always begins fully
            // transparent and offset, even when an exit was halfway through.
            view.setAlpha(0f);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(slide);
            view.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f)
                    .setDuration(duration).setStartDelay(delay).setListener(listener).start();
        } else {
            view.animate().alpha(0f).scaleX(scale).scaleY(scale).translationY(slide)
                    .setDuration(duration).setStartDelay(delay).setListener(listener).start();
        }
    }
}
