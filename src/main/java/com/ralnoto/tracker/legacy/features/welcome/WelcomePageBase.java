/*
 * Base for the welcome pages. It is a RelativeLayout that inflates its subclass's layout into
 * itself from the constructor, binds four corner bars shown one diagonal at a time, and supplies
 * the scroll math that subclasses use in transformPage. Because inflateLayout runs inside this
 * constructor, subclass overrides and bindPageViews execute before subclass field initializers.
 * Subclasses therefore set blueBarVisible in an inflateLayout override before calling super. The
 * context must be an Activity, because the screen width is read through a cast to one.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

public abstract class WelcomePageBase extends RelativeLayout {
    /**
     * Width of the default display in pixels. It is recorded only after bindPageViews runs, so it
     * is still 0 during that call.
     */
    private int screenWidth;
    protected boolean blueBarVisible;

    private View topLeftBarView;
    private View topRightBarView;
    private View bottomLeftBarView;
    private View bottomRightBarView;

    @LayoutRes
    protected abstract int getLayoutResId();
    protected abstract void bindPageViews(View view);
    public abstract void transformPage(float positionOffset, int positionOffsetPixels, boolean current);

    public WelcomePageBase(final Context context) {
        super(context);

        inflateLayout();
    }

    /**
     * Method computes page's alpha, applied on scrolling
     * @param positionOffset Scroll offset of the page
     * @param current Whether the page is the one at the current position
     * @return Resulted alpha
     */
    protected float computeAlpha(float positionOffset, boolean current) {
        // Doubling the offset makes the progress cover its whole range in half a swipe. For the
        // current page at offset 0.25: 1 − 0.5 = 0.5, and any offset of 0.5 or more gives 0. For
        // another page at offset 0.75: 1.5 − 1 = 0.5, and anything below 0.5 clamps to 0.
        final float valueProgress = positionOffset * 2;
        final float adjustedProgress = (current ? 1 - valueProgress : valueProgress - 1);
        return Math.min(Math.max(adjustedProgress, 0), 1);
    }

    /**
     * Method computes offset, applied on scrolling
     * @param positionOffsetPixels Value offset in pixels
     * @param current Whether the page is the one at the current position
     * @return Resulted translation
     */
    protected int computeOffset(int positionOffsetPixels, boolean current) {
        // The current page gets the raw pixel offset. Any other page is shifted one screen width
        // to the left, for example 270 − 1080 = −810 on a 1080 px screen.
        return !current ? positionOffsetPixels - screenWidth : positionOffsetPixels;
    }

    public void hideBlueBars() {
        ViewUtils.setVisibilityAll(View.GONE,
                topLeftBarView,
                topRightBarView,
                bottomLeftBarView,
                bottomRightBarView);
    }

    /**
     * Method inflates page's layout
     */
    protected void inflateLayout() {
        final View baseView = ((LayoutInflater) getContext().
            getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            inflate(getLayoutResId(), this, true);
        setClipChildren(false);

        bindBlueBars(baseView);

        bindPageViews(baseView);

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
    }

    protected void bindBlueBars(View baseView) {
        // Shows one diagonal pair: true gives top-left and bottom-right, false gives top-right and
        // bottom-left. The settings flag can then hide all four.
        final boolean showTopLeft = getTopLeftBlueBarVisibility();
        topLeftBarView = baseView.findViewById(ViewIds.welcome_top_left_bar);
        topLeftBarView.setVisibility(showTopLeft ? View.VISIBLE : View.GONE);
        topRightBarView = baseView.findViewById(ViewIds.welcome_top_right_bar);
        topRightBarView.setVisibility(!showTopLeft ? View.VISIBLE : View.GONE);
        bottomLeftBarView = baseView.findViewById(ViewIds.welcome_bottom_left_bar);
        bottomLeftBarView.setVisibility(!showTopLeft ? View.VISIBLE : View.GONE);
        bottomRightBarView = baseView.findViewById(ViewIds.welcome_bottom_right_bar);
        bottomRightBarView.setVisibility(!showTopLeft ? View.GONE : View.VISIBLE);

        if (!AppSettings.isBlueBarsEnabled()) {
            hideBlueBars();
        }
    }

    public boolean getTopLeftBlueBarVisibility() {
        return blueBarVisible;
    }

    /**
     * Applies the same diagonal mapping as bindBlueBars and stores the flag, but does not consult
     * AppSettings; the adapter checks isBlueBarsEnabled before calling it.
     */
    public void setBlueBarVisibility(final boolean visible) {
        blueBarVisible = visible;

        topLeftBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        topRightBarView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        bottomLeftBarView.setVisibility(!visible ? View.VISIBLE : View.GONE);
        bottomRightBarView.setVisibility(!visible ? View.GONE : View.VISIBLE);
    }
}
