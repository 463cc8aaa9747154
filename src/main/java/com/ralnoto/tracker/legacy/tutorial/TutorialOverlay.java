/*
 * Draws a full-screen tour over an activity's content view: a dimmed, optionally blurred picture
 * with a rounded hole cut around the current step's view, a tab bar that shows progress and offers
 * next and close, and a tooltip attached to an arrow view. startTour attaches the overlay layout
 * and builds an internal listener that holds the step index. TutorialTabs calls that listener's
 * onNext on each advance and its onClose on close or finish. Each onNext highlights the next step
 * and notifies the optional close listener and the caller's listener. onClose removes the overlay,
 * clears the tabs and tooltip, and marks the key as not shown.
 */
package com.ralnoto.tracker.legacy.tutorial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class TutorialOverlay {
    /**
     * Corner radius of the rounded hole in dp, turned into pixels in the constructor.
     */
    private static final float CORNER_RADIUS_DP = 4f;
    private final String key;
    private final TutorialTabs tabBar;
    private Activity activity;
    private Point screenSize;
    private ViewGroup contentView;
    private TutorialTooltip tooltip;
    private RelativeLayout overlayLayout;
    /**
     * Stays 0 unless the device brand check matches and the system status bar dimension exists. It
     * is then subtracted from the hole's y and, on top placement, added to the tooltip's upper
     * bound.
     */
    private int statusBarHeight;
    private float cornerRadius;
    private Paint clearPaint;
    private TutorialLauncher.Listener closeListener;
    private TutorialLauncher.Listener internalListener;

    public TutorialOverlay(@NonNull Activity activity, @NonNull String key) {
        this.activity = activity;
        this.key = key;

        contentView = activity.findViewById(android.R.id.content);
        screenSize = new Point();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(screenSize);
        cornerRadius = android.util.TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP, contentView.getResources().getDisplayMetrics());
        overlayLayout = new RelativeLayout(activity);
        // Being clickable, the overlay takes the touches instead of passing them to the views
        // below it.
        overlayLayout.setClickable(true);
        // The tab bar inflates itself into overlayLayout here, so it is part of the overlay before
        // any tour starts.
        tabBar = new TutorialTabs(overlayLayout);
        clearPaint = new Paint();
        // CLEAR mode erases the pixels it draws, which is how the rounded rectangle becomes a
        // transparent window onto the screen.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        tooltip = new TutorialTooltip(activity);
        if ("Lenovo".equals(Build.BRAND)) {
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
    }

    /**
     * Steps come from the activity only when it is a NavigationDrawerActivity; any other activity
     * yields an empty list.
     */
    private List<TutorialLauncher.Step> getSteps() {
        return activity instanceof NavigationDrawerActivity
                ? ((NavigationDrawerActivity) activity).getExtraItems()
                : Collections.emptyList();
    }

    /**
     * Adds the screen width until x is not negative; for example -1500 on a 1080-wide screen
     * becomes -420 and then 660.
     */
    private void shiftIntoScreen(int[] location) {
        while (location[0] < 0) {
            location[0] += screenSize.x;
        }
    }

    /**
     * Lays out one step: finds the anchor, scrolls it into view, places the tab bar, paints the
     * dimmed background with a hole over the anchor, then shows the tooltip in the space between
     * the arrow and the tab bar. externalCall only controls whether the live content is drawn and
     * blurred into the bitmap; the tour passes false, so its background holds just the dim layer.
     */
    private void highlightStep(final TutorialLauncher.Step step, boolean externalCall) {
        ViewGroup mainContent = activity.findViewById(android.R.id.content);
        ViewGroup actionToolbar = ((NavigationDrawerActivity) activity).getToolbar();
        // For a step inside the action menu, the anchor is the child at index anchorId inside the
        // toolbar's action menu view.
        View subject = step.inPager
                ? ((ViewGroup) actionToolbar.getChildAt(ViewUtils.indexOfActionMenu(actionToolbar))).getChildAt(step.anchorId)
                : activity.findViewById(step.anchorId);
        View layoutScroll = mainContent.findViewById(ViewIds.mainScroll);
        Rect visibleRect = new Rect();
        int[] location = new int[2];

        // A missing anchor returns before anything changes, so the previous background and tooltip
        // stay on screen for this step.
        if (subject == null) {
            return;
        }

        subject.getLocationInWindow(location);
        // This runs only when the content has a main scroll view. If the anchor's visible rect
        // starts below the scroll view's bottom, the anchor is scrolled to the top; if the anchor
        // is partly hidden, the view scrolls by the hidden amount. The location is read again
        // after each scroll because the anchor's window position has changed.
        if (layoutScroll != null) {
            subject.getGlobalVisibleRect(visibleRect);
            if (layoutScroll.getScrollY() + layoutScroll.getHeight() < visibleRect.top) {
                layoutScroll.scrollTo(0, subject.getTop());
                subject.getLocationInWindow(location);
            } else if (subject.getHeight() > visibleRect.height()) {
                layoutScroll.scrollBy(0, subject.getHeight() - visibleRect.height());
                subject.getLocationInWindow(location);
            }
        }

        // The overlay sits inside the content view, so its old background is removed first;
        // otherwise the previous dim layer would be drawn into the new picture.
        overlayLayout.setBackground(null);
        // The tab bar goes to the top when the space below the anchor is less than the bar's
        // measured height; for example, a 2000px screen with the anchor's bottom at 1850 leaves
        // 150px, which is less than a 200px bar.
        boolean tutorialTabsAtTop = (screenSize.y - (location[1] + subject.getHeight())) < tabBar.getRoot().getMeasuredHeight();
        tabBar.setPlacement(tutorialTabsAtTop);

        // The bitmap matches the content view's size and stays fully transparent unless the
        // content is drawn into it.
        Bitmap bitmap = Bitmap.createBitmap(mainContent.getWidth(), mainContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (externalCall) {
            mainContent.draw(canvas);
            RenderScript rs = RenderScript.create(activity);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());

            // Blurring uses one allocation as both input and output, then copies the result back
            // into the bitmap.
            script.setInput(input);
            script.setRadius(23f);
            script.forEach(input);
            input.copyTo(bitmap);
            rs.destroy();
        }

        // x is wrapped only after the tab-bar test, which depends on y alone.
        shiftIntoScreen(location);
        if ("Lenovo".equals(Build.BRAND)) {
            location[1] -= statusBarHeight;
        }

        RectF highlightedArea = new RectF(location[0], location[1], location[0] + subject.getWidth(), location[1] + subject.getHeight());
        // A black layer at alpha 200 of 255 covers everything, then the hole is erased; setting
        // the drawable's alpha to 230 fades the dim layer further, while the hole stays
        // transparent.
        canvas.drawARGB(200, 0, 0, 0);
        canvas.drawRoundRect(highlightedArea, cornerRadius, cornerRadius, clearPaint);
        BitmapDrawable drawable = new BitmapDrawable(subject.getResources(), bitmap);
        drawable.setAlpha(230);
        overlayLayout.setBackground(drawable);

        // The arrow is found the same way as the anchor, and the tooltip is attached to the arrow
        // rather than to the highlighted view.
        View arrow = step.inPager
                ? ((ViewGroup) actionToolbar.getChildAt(ViewUtils.indexOfActionMenu(actionToolbar))).getChildAt(step.arrowId)
                : activity.findViewById(step.arrowId);
        Rect arrowRect = new Rect();
        arrow.getGlobalVisibleRect(arrowRect);

        // arrowYLeft and timesVisibility bound the tooltip's vertical space, and their difference
        // becomes its available height. With the bar on top, the space runs from below the bar
        // down to the arrow's top. Otherwise it runs from the arrow's bottom down to the bar's
        // upper edge, which is the screen height minus the bar's height.
        int arrowYLeft;
        int timesVisibility;
        if (tutorialTabsAtTop) {
            arrowYLeft = statusBarHeight
                    + ((RelativeLayout.LayoutParams) tabBar.getRoot().getLayoutParams()).topMargin
                    + tabBar.getRoot().getMeasuredHeight();
            timesVisibility = arrowRect.top;
        } else {
            arrowYLeft = arrowRect.bottom;
            timesVisibility = screenSize.y - tabBar.getRoot().getMeasuredHeight();
        }
        tooltip.show(arrow, step.textRes, timesVisibility - arrowYLeft);
    }

    /**
     * Removes overlay from the screen.
     */
    public void dismiss() {
        // The tabs are emptied so a later setup starts from zero, and the shown flag for this
        // overlay's key is set to false.
        contentView.removeView(overlayLayout);
        tabBar.clearTabs();
        tooltip.dismiss();
        TutorialPrefs.setShown(key, false);
    }

    /**
     * Specified Listener will be notified on each step and when the overlay is dismissed.
     */
    public void setCloseListener(@Nullable TutorialLauncher.Listener listener) {
        // Replaces any earlier listener; the tour's onClose clears it after notifying it.
        closeListener = listener;
    }

    public void start(@NonNull final TutorialLauncher.Listener whenClosed) {
        final List<TutorialLauncher.Step> steps = getSteps();
        startTour(steps, whenClosed);
    }

    public void startTour(@Nullable final List<TutorialLauncher.Step> steps, @NonNull final TutorialLauncher.Listener whenClosed) {
        if (StringUtils.isNullOrEmpty(steps)) return;
        internalListener = new TutorialLauncher.Listener() {
            // Index of the next step to show. Each onNext uses one, and the tab bar calls onClose
            // instead of onNext after the last tab, so the index stays inside the list.
            int index = 0;

            @Override
            public void onNext() {
                TutorialLauncher.Step step = steps.get(index++);
                highlightStep(step, false);
                if (closeListener != null) {
                    closeListener.onNext();
                }

                whenClosed.onNext();
            }

            @Override
            public void onClose() {
                // dismiss runs before any listener is told, so the overlay is already gone when
                // they react.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                    // Cleared so a listener set for one tour is not notified by a later tour.
                    closeListener = null;
                }

                whenClosed.onClose();
            }
        };

        // One tab per step is created before the overlay is attached to the content view.
        tabBar.setup(steps.size(), internalListener);
        contentView.addView(overlayLayout);
        View scroller = contentView.findViewById(ViewIds.mainScroll);
        if (scroller != null) {
            // Scrolling to the top first gives highlightStep a known scroll offset to measure the
            // first anchor from.
            scroller.scrollTo(0, 0);
        }
        if (internalListener != null) {
            // TabLayout selects the first tab when it is added, so this call shows step 0 to match
            // it; later steps come from the tab bar's next button.
            internalListener.onNext(); // Start at the beginning
        }
    }

}
