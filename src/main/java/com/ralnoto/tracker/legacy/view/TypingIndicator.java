/*
 * Shows three dots that pulse in a staggered wave for a set time, then reports completion through
 * OnFinishedListener. showFor arms a timeout on the view's Handler and schedules each dot's start
 * on a shared background scheduler. Those tasks post back to the view's thread to start an endless
 * fade animation. The timeout, an optional click and clearListenerAndStop all end in
 * stopIndicator. If the view is detached while running, it restarts on reattach with the time that
 * remains.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TypingIndicator extends RelativeLayout {

    /**
     * Static, so one background thread serves every indicator; it only times the dot starts, and
     * the animations themselves start on the view's thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Static and shared by all instances; it is three dots times 400 ms, i.e. 1200 ms.
     */
    private static int fadeDuration;

    /**
     * Static and shared by all instances; it holds the last duration passed to showFor and is read
     * again when a detached indicator resumes.
     */
    private static volatile int timeoutMillis;

    private volatile long startTime = 0;
    private View dotFirst;
    private View dotSecond;
    private View dotThird;
    private ArrayList<View> dots = new ArrayList<>();
    private ArrayList<ScheduledFuture<?>> pendingTasks = new ArrayList<>();
    private boolean pendingRestart = false;
    private OnFinishedListener finishedListener;
    private OnClickListener clickListener = this::onIndicatorClicked;
    private Handler handler = new Handler();
    private Runnable stopRunnable = this::onTimeout;

    public TypingIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(ResourceIds3.typingIndicatorLayout, this, true);
        dotFirst = this.findViewById(ViewIds.typingDotFirst);
        dotSecond = this.findViewById(ViewIds.typingDotSecond);
        dotThird = this.findViewById(ViewIds.typingDotThird);
        dots.add(dotFirst);
        dots.add(dotSecond);
        dots.add(dotThird);
        fadeDuration = dots.size() * 400;
    }

    /**
     * Cancels dot starts that have not run yet and forgets all futures. A non-empty pendingTasks
     * is what onDetachedFromWindow uses to tell that the indicator is running.
     */
    private void cancelPending() {
        for (ScheduledFuture<?> f : pendingTasks) {
            f.cancel(true);
        }
        pendingTasks.clear();
    }

    private Runnable createStepRunnable(@NonNull View d) {
        return () -> startDotAnimation(d);
    }

    private void resetDots() {
        for (View v : dots) {
            v.clearAnimation();
            v.setAlpha(1f);
        }
    }

    /**
     * Runs on the scheduler thread, so the animation is posted to the view's thread.
     */
    private void startDotAnimation(View d) {
        this.post(() -> animateDot(d));
    }

    private void onIndicatorClicked(View v) {
        this.stopIndicator();
    }

    private void onTimeout() {
        this.stopIndicator();
    }

    private void animateDot(View d) {
        setupAndRunAnimation(d);
    }

    private void showDots() {
        for (View v : dots) {
            v.setAlpha(1f);
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every stop path comes through here. It clears the dot animations, cancels dot starts that
     * have not run, and drops the pending timeout and any restart on reattach before notifying the
     * listener.
     */
    private void stopIndicator() {
        // Logs how long the indicator ran since the last showFor.
        ErrorReporter.logTrace("(typing indicator life was) " + (System.currentTimeMillis() - startTime));
        resetDots();
        cancelPending();
        pendingRestart = false;
        handler.removeCallbacks(stopRunnable);
        if (finishedListener != null) {
            finishedListener.onFinished();
        }
    }

    private void setupAndRunAnimation(View d) {

        // Each cycle fades from full to half opacity over 1200 ms and back, repeating until
        // clearAnimation in resetDots.
        AlphaAnimation a = new AlphaAnimation(1, 0.5f);
        a.setDuration(fadeDuration);
        a.setRepeatCount(Animation.INFINITE);
        a.setRepeatMode(Animation.REVERSE);
        d.startAnimation(a);
    }

    /**
     * The listener is cleared first so this stop does not report completion.
     */
    public void clearListenerAndStop() {
        finishedListener = null;
        stopIndicator();
    }

    public void showFor(int millis, @NonNull OnFinishedListener finishedListener, boolean stoppable) {
        timeoutMillis = millis;
        handler.removeCallbacks(stopRunnable);
        // A non-positive duration completes at once, after dropping any pending timeout, without
        // showing or animating the dots.
        if (millis <= 0) {
            finishedListener.onFinished();
            return;
        } else {
            startTime = System.currentTimeMillis();
            handler.postDelayed(stopRunnable, timeoutMillis);
        }
        // Any earlier run is reset before the new dots start, so calling showFor again restarts
        // the wave.
        pendingRestart = false;
        this.finishedListener = finishedListener;
        resetDots();
        showDots();
        cancelPending();
        // Start each dot's animation with a staggered delay
        for (View d : dots) {
            Runnable r = this.createStepRunnable(d);
            // Delays are the index times 400 ms, i.e. 0, 400 and 800 ms for three dots, which
            // together with the 1200 ms fade makes the wave.
            pendingTasks.add(scheduler.schedule(r, dots.indexOf(d) * 400, TimeUnit.MILLISECONDS));
        }
        // When stoppable, a tap stops the indicator and reports completion just as the timeout
        // does.
        if (stoppable) {
            this.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resume with the remaining time if the view was detached while running
        if (pendingRestart && finishedListener != null) {
            // Resumes with the remaining time but never less than 400 ms. Started at 0 with 3000
            // ms, a reattach at 2800 gives 400 and one at 1000 gives 2000. It passes false for
            // stoppable, so no click listener is set again.
            showFor((int) Math.max((startTime + timeoutMillis - System.currentTimeMillis()), 400), finishedListener, false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Marks a restart only if dots were scheduled and not stopped. The Handler timeout stays
        // armed while detached, so if it fires first, stopIndicator clears the restart.
        if (!pendingTasks.isEmpty()) {
            pendingRestart = true;
        }
        super.onDetachedFromWindow();
    }

    public interface OnFinishedListener {

        void onFinished();
    }
}
