package com.ralnoto.tracker.legacy.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * Fades views in and out, setting the visibility at the right end of the animation.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    public static void fadeIn(@NonNull View view, long durationMillis) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationMillis).setListener(null);
    }

    /**
     * The view is GONE once faded out.
     */
    public static void fadeOut(@NonNull final View view, long durationMillis) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationMillis).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
    }

    /**
     * Slides the view by slideFraction of its height and fades it between minAlpha and opaque:
     * in from below when shown, out downwards when hidden, where visibility is set at the end.
     */
    public static void animateVisibility(@NonNull final View view, final int visibility, float slideFraction,
                                         float minAlpha, long durationMillis) {
        view.animate().cancel();
        float offset = view.getHeight() * slideFraction;
        if (visibility == View.VISIBLE) {
            view.setAlpha(minAlpha);
            view.setTranslationY(offset);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).translationY(0f).setDuration(durationMillis).setListener(null);
        } else {
            view.animate().alpha(minAlpha).translationY(offset).setDuration(durationMillis)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setVisibility(visibility);
                            view.setAlpha(1f);
                            view.setTranslationY(0f);
                        }
                    });
        }
    }
}
