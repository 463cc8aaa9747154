/*
 * Abstract base binding that exposes a ViewPager and its circle page indicator as final public
 * fields set once by the constructor, so an implementing class only has to supply both views from
 * its mapped bindings.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.view.FenveriaCirclePageIndicator;

/**
 * Holds a pager and the indicator that follows it. There are no bindable variables.
 */
public abstract class PagerBinding extends ViewDataBinding {
    @NonNull
    public final ViewPager pager;
    @NonNull
    public final FenveriaCirclePageIndicator indicator;

    protected PagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewPager pager,
            FenveriaCirclePageIndicator indicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.pager = pager;
        this.indicator = indicator;
    }
}
