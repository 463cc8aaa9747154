/*
 * Underlines its text and, on click, hands the view and its link target to the listener; nothing
 * happens if either is unset, and exceptions from the listener are logged.
 */
package com.ralnoto.tracker.legacy.common.text;

import android.text.TextPaint;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

/**
 * Link span that underlines its text and passes clicks to its listener
 */

public class UnderlinedLinkSpan extends LinkSpan {
    @Override
    public void onClick(@NonNull View widget) {
        try {
            if (getClickListener() != null && getLinkTarget() != null) {
                getClickListener().accept(widget, getLinkTarget());
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(true);
    }
}
