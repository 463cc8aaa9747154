/*
 * Binds and releases the two container views of MindDetailsFragment. The constructor looks each
 * one up by id in the inflated view and stores it on the fragment, and unbind clears them again.
 * The bound fields are therefore only valid between the two calls.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.mind;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class MindDetailsFragment_ViewBinding implements Unbinder {
    private MindDetailsFragment target;

    @UiThread
    public MindDetailsFragment_ViewBinding(MindDetailsFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent, and the quoted field name appears in the
        // error message.
        target.rootHeader = Utils.findRequiredView(source, ViewIds.root_header, "field 'rootHeader'");
        target.rootDetails = Utils.findRequiredView(source, ViewIds.root_details, "field 'rootDetails'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MindDetailsFragment target = this.target;
        // A second unbind fails here because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootHeader = null;
        target.rootDetails = null;
    }
}
