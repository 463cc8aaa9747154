/*
 * Forwards each value this androidx Observer receives to HsSummaryFragment.updateViewsForItems.
 * Along with the value, it passes the fragment and five views captured at construction and held in
 * final fields.
 */
package com.ralnoto.tracker.shared.features.sections.hsSummary.ui;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.ralnoto.tracker.shared.common.ui.DynamicHeightNoSwipeFragmentViewPager;

import java.util.List;

public final class HsSummaryChangeObserver implements Observer {
    public final HsSummaryFragment host;
    public final DynamicHeightNoSwipeFragmentViewPager viewPager;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View leftView;
    public final View rightView;

    public HsSummaryChangeObserver(HsSummaryFragment host, DynamicHeightNoSwipeFragmentViewPager viewPager, TextView titleView, TextView subtitleView, View leftView, View rightView) {
        this.host = host;
        this.viewPager = viewPager;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.leftView = leftView;
        this.rightView = rightView;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // The views are passed as title, right, left, subtitle, which is not the constructor
        // order, so any change to either signature must keep this mapping. The value is cast to
        // List without a check: null passes through, and any other type throws ClassCastException.
        HsSummaryFragment.updateViewsForItems(this.host, this.viewPager, this.titleView, this.rightView, this.leftView, this.subtitleView, (List) obj);
    }
}
