/*
 * Gives typed field access to the left and right frame layouts and the left and right text labels
 * of one layout. The class is abstract, adds no bindable variables, and takes its views through
 * the constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class DualFrameBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.FrameLayout leftFrame;
    @NonNull
    public final android.widget.FrameLayout rightFrame;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView leftLabel;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView rightLabel;
    /**
     * Passes the binding component, root and local field count to the base class, then stores the
     * four views in parameter order.
     */
    protected DualFrameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout leftFrame
        , android.widget.FrameLayout rightFrame
        , com.ralnoto.tracker.legacy.view.FenveriaTextView leftLabel
        , com.ralnoto.tracker.legacy.view.FenveriaTextView rightLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
    }

}
