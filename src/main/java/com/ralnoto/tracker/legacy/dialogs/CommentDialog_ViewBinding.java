/*
 * Binding class that finds the edit and delete buttons in the inflated view and sends their clicks
 * to the matching CommentDialog handlers. unbind removes those listeners and drops every reference
 * it holds.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnoto.tracker.legacy.ViewIds;

public class CommentDialog_ViewBinding implements Unbinder {
    private CommentDialog target;

    private View editBtn;
    private View deleteBtn;

    @UiThread
    public CommentDialog_ViewBinding(CommentDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the view, and the quoted text names the
        // handler in that error.
        editBtn = Utils.findRequiredView(source, ViewIds.editBtn, "method 'editBtnClick'");
        view = editBtn;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run the
        // action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.editBtnClick();
            }
        });
        deleteBtn = Utils.findRequiredView(source, ViewIds.deleteBtn, "method 'deleteBtnClick'");
        view = deleteBtn;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.deleteBtnClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A second unbind fails fast here instead of touching listeners that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        editBtn.setOnClickListener(null);
        editBtn = null;
        deleteBtn.setOnClickListener(null);
        deleteBtn = null;
    }
}
