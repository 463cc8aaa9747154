/*
 * Abstract data-binding base that keeps seven views of a pager screen as public final fields, set
 * once by the constructor: a ProgressBar, two divider views, two FrameLayouts, a FenveriaViewPager
 * and a FenveriaCirclePageIndicator.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;

abstract public class ProgressPagerBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final View topDivider;
    @NonNull
    public final FrameLayout leftFrame;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator pageIndicator;
    @NonNull
    public final FrameLayout rightFrame;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaViewPager viewPager;
    @NonNull
    public final View bottomDivider;

    /**
     * The parameter order differs from the field order, with bottomDivider third and viewPager
     * fifth, so callers must follow this signature; ProgressPagerBindingImpl passes bindings[5],
     * [1], [7], [2], [4], [6] and [3].
     */
    protected ProgressPagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar, View topDivider, View bottomDivider, FrameLayout leftFrame, com.ralnoto.tracker.legacy.view.FenveriaViewPager viewPager, FenveriaCirclePageIndicator pageIndicator, FrameLayout rightFrame) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.leftFrame = leftFrame;
        this.viewPager = viewPager;
        this.pageIndicator = pageIndicator;
        this.rightFrame = rightFrame;
    }
}
