/*
 * Fills the fragment's seven view fields from its root view by id, and clears them again on
 * unbind. Each lookup requires the view to exist and to have the given type; otherwise it fails
 * with an exception that names the field.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

public class CoachEarnedAchievementsFragment_ViewBinding implements Unbinder {
    private CoachEarnedAchievementsFragment target;

    /**
     * This runs on the UI thread, and source must contain every bound id.
     */
    @UiThread
    public CoachEarnedAchievementsFragment_ViewBinding(CoachEarnedAchievementsFragment target, View source) {
        this.target = target;

        target.currentValueTv = Utils.findRequiredViewAsType(source, ViewIds.currentValueTv, "field 'currentValueTv'", FenveriaTextView.class);
        target.totalValueTv = Utils.findRequiredViewAsType(source, ViewIds.totalValueTv, "field 'totalValueTv'", FenveriaTextView.class);
        target.currentValuePb = Utils.findRequiredViewAsType(source, ViewIds.currentValuePb, "field 'currentValuePb'", ProgressBar.class);
        target.totalValuePb = Utils.findRequiredViewAsType(source, ViewIds.totalValuePb, "field 'totalValuePb'", ProgressBar.class);
        target.progressValue = Utils.findRequiredViewAsType(source, ViewIds.progressValue, "field 'progressValue'", STTextProgressBar.class);
        target.seeAllEarnedActionTv = Utils.findRequiredViewAsType(source, ViewIds.seeAllEarnedActionTv, "field 'seeAllEarnedActionTv'", FenveriaTextView.class);
        target.seeAllEarnedActionRootLl = Utils.findRequiredViewAsType(source, ViewIds.seeAllEarnedActionRootLl, "field 'seeAllEarnedActionRootLl'", ViewGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoachEarnedAchievementsFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are nulled, so the binding no longer
        // holds the fragment.
        this.target = null;

        target.currentValueTv = null;
        target.totalValueTv = null;
        target.currentValuePb = null;
        target.totalValuePb = null;
        target.progressValue = null;
        target.seeAllEarnedActionTv = null;
        target.seeAllEarnedActionRootLl = null;
    }
}
