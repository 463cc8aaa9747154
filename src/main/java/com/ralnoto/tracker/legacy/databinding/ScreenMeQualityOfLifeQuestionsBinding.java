/*
 * Abstract base binding that keeps a reference to its layout's ListView in a public final field,
 * for an implementing binding to supply through the constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the layout's single ListView.
 */
abstract public class ScreenMeQualityOfLifeQuestionsBinding extends ViewDataBinding {
    @NonNull
    public final ListView listView;

    /**
     * Stores the ListView exactly as passed in.
     */
    protected ScreenMeQualityOfLifeQuestionsBinding(Object _bindingComponent, View _root, int _localFieldCount, ListView listView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.listView = listView;
    }
}
