/*
 * A Butter Knife binding that assigns the two text view fields of a CoachObjectiveItem from a
 * source view and clears them again on unbind.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class CoachObjectiveItem_ViewBinding implements Unbinder {
    private CoachObjectiveItem target;

    @UiThread
    public CoachObjectiveItem_ViewBinding(CoachObjectiveItem target, View source) {
        this.target = target;

        // A required lookup fails with an exception when the id is missing or its view is not a
        // TextView.
        target.mObjectiveTitle = Utils.findRequiredViewAsType(source, ViewIds.objectiveTitle, "field 'mObjectiveTitle'", TextView.class);
        target.mObjectiveStatus = Utils.findRequiredViewAsType(source, ViewIds.objectiveStatus, "field 'mObjectiveStatus'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoachObjectiveItem target = this.target;
        // A second unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mObjectiveTitle = null;
        target.mObjectiveStatus = null;
    }
}
