/*
 * Binds the three view fields of CoachDetailsFragment from a root view and clears them again. The
 * constructor fills rootHeader, rootDetails and headerDivider and fails when an id is absent, and
 * unbind sets them back to null.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.coach;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class CoachDetailsFragment_ViewBinding implements Unbinder {
    private CoachDetailsFragment target;

    @UiThread
    public CoachDetailsFragment_ViewBinding(CoachDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is not found under source, and the string names the
        // field in that error.
        target.rootHeader = Utils.findRequiredView(source, ViewIds.root_header, "field 'rootHeader'");
        target.rootDetails = Utils.findRequiredView(source, ViewIds.root_details, "field 'rootDetails'");
        target.headerDivider = Utils.findRequiredView(source, ViewIds.header_divider, "field 'headerDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        CoachDetailsFragment target = this.target;
        // The target reference is cleared before the fields, so a second unbind call throws here
        // instead of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
        target.rootDetails = null;
        target.headerDivider = null;
    }
}
