/*
 * Connects the header field of WeightDetailFragment to its view and clears it on unbind.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class WeightDetailFragment_ViewBinding implements Unbinder {
    private WeightDetailFragment target;

    @UiThread
    public WeightDetailFragment_ViewBinding(WeightDetailFragment target, View source) {
        this.target = target;

        // Throws if the source view has no view with this id, naming rootHeader in the message.
        target.rootHeader = Utils.findRequiredView(source, ViewIds.rootHeader, "field 'rootHeader'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WeightDetailFragment target = this.target;
        // Calling unbind twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
    }
}
