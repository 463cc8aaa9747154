/*
 * Stores a progress bar and a message text view as public final fields of an abstract binding. A
 * subclass such as ProgressFrameBinding finds both views and passes them, progress bar first, to
 * the protected constructor.
 */
package com.ralnoto.tracker.legacy.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressTextBinding extends ViewDataBinding {
    // views
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final com.ralnoto.tracker.legacy.view.FenveriaTextView messageText;

    protected ProgressTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ProgressBar progressBar
        , com.ralnoto.tracker.legacy.view.FenveriaTextView messageText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
        this.messageText = messageText;
    }
}
