/*
 * Connects the two section fields of ThisWeekDetailsFragment to views found in the given source
 * view, and clears them again on unbind.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class ThisWeekDetailsFragment_ViewBinding implements Unbinder {
    private ThisWeekDetailsFragment target;

    @UiThread
    public ThisWeekDetailsFragment_ViewBinding(ThisWeekDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws when the id is absent and names the field in its message, so a
        // layout missing either section fails at bind time.
        target.rootActivityDetails = Utils.findRequiredView(source, ViewIds.rootActivityDetails, "field 'rootActivityDetails'");
        target.rootSleepDetails = Utils.findRequiredView(source, ViewIds.rootSleepDetails, "field 'rootSleepDetails'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ThisWeekDetailsFragment target = this.target;
        // A second unbind is rejected, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootActivityDetails = null;
        target.rootSleepDetails = null;
    }
}
