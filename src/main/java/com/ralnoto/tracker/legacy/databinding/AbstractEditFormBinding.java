/*
 * Holds seven edit-text views of a form as public final fields that a concrete binding fills once
 * in its constructor. The binding component, root view and local field count go to ViewDataBinding
 * unchanged.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.ralnoto.tracker.legacy.view.FenveriaEditText;

public abstract class AbstractEditFormBinding extends ViewDataBinding {

    // views
    @NonNull
    public final FenveriaEditText emailEdit;
    @NonNull
    public final FenveriaEditText passwordEdit;
    @NonNull
    public final FenveriaEditText phoneEdit;
    @NonNull
    public final FenveriaEditText addressEdit;
    @NonNull
    public final FenveriaEditText cityEdit;
    @NonNull
    public final FenveriaEditText zipEdit;
    @NonNull
    public final FenveriaEditText notesEdit;

    /**
     * Each view is stored in the field with the same parameter name, so a subclass must pass the
     * views in this parameter order. All seven share one type, so a misordered argument still
     * compiles. The fields are never reassigned after construction.
     */
    protected AbstractEditFormBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FenveriaEditText emailEdit, FenveriaEditText passwordEdit, FenveriaEditText phoneEdit, FenveriaEditText addressEdit, FenveriaEditText cityEdit, FenveriaEditText zipEdit, FenveriaEditText notesEdit
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailEdit = emailEdit;
        this.passwordEdit = passwordEdit;
        this.phoneEdit = phoneEdit;
        this.addressEdit = addressEdit;
        this.cityEdit = cityEdit;
        this.zipEdit = zipEdit;
        this.notesEdit = notesEdit;
    }
}
