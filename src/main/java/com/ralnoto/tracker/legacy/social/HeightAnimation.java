/*
 * Animates a view's height by writing layoutParams.height on each frame and requesting a new
 * layout. The start height, the delta and the target height are set together through
 * setHeightRange, so all three stay consistent. A built-in listener tracks whether the animation
 * is running and reports the target height to an optional OnEndListener when it ends. Calling
 * animateToHeight only resets the range from the view's current height; it does not start the
 * animation.
 */
package com.ralnoto.tracker.legacy.social;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {

    private final View view;
    private final ViewGroup.LayoutParams layoutParams;
    /**
     * Equals startHeight minus targetHeight, so it is positive when the view shrinks and negative
     * when it grows.
     */
    private int heightDelta;
    private int startHeight;
    private int targetHeight;
    private boolean running;
    private OnEndListener listener;

    public HeightAnimation(View view, int duration) {
        // The target is the current height, so the delta is 0 until animateToHeight sets a real
        // target.
        this(view, duration, view.getHeight());
    }

    public HeightAnimation(final View view, int duration, final int targetHeight) {
        this.view = view;
        setDuration(duration);
        setHeightRange(view.getHeight(), targetHeight);
        layoutParams = view.getLayoutParams();
        // Setting the height to WRAP_CONTENT at construction applies until the first frame that
        // writes an explicit height.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                running = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationFinished(HeightAnimation.this.targetHeight);
                }
                running = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void setHeightRange(int startHeight, int targetHeight) {
        this.startHeight = startHeight;
        // Example: start 200 and target 50 give a delta of 150.
        this.heightDelta = startHeight - targetHeight;
        this.targetHeight = targetHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // Only times strictly between 0 and 1 change the height. Example: delta 150 at time 0.5
        // gives 75, so the height becomes 200 - 75 = 125.
        if (interpolatedTime < 1f && interpolatedTime > 0f) {
            int newHeight = (int) (heightDelta * interpolatedTime);
            layoutParams.height = startHeight - newHeight;
            view.requestLayout();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void animateToHeight(int height) {
        setHeightRange(view.getHeight(), height);
    }

    public void setListener(OnEndListener listener) {
        this.listener = listener;
    }

    public interface OnEndListener {
        void onAnimationFinished(int targetHeight);
    }
}
