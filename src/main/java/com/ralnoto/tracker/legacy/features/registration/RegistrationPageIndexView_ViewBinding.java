/*
 * Sets and clears RegistrationPageIndexView's list field, looking the view up by its id inside the
 * given source view.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class RegistrationPageIndexView_ViewBinding implements Unbinder {
    private RegistrationPageIndexView target;

    @UiThread
    public RegistrationPageIndexView_ViewBinding(RegistrationPageIndexView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or the view found is not
        // a RecyclerView.
        target.pageIndexRecyclerView = Utils.findRequiredViewAsType(source, ViewIds.pageIndexRecyclerView, "field 'pageIndexRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegistrationPageIndexView target = this.target;
        // A second unbind on the same binding throws. The view sets its Unbinder to null after
        // unbinding, so it calls this once per binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pageIndexRecyclerView = null;
    }
}
