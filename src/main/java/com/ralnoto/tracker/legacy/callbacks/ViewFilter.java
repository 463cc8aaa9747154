/*
 * Decides whether a view is accepted for a given markdown message; neither argument may be null.
 */
package com.ralnoto.tracker.legacy.callbacks;

import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;

public interface ViewFilter {
    boolean accept(@NonNull View obj, @NonNull MarkdownMessage markdownMessage);
}
