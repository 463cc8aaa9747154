/*
 * Forwards text, line-count, spacing and size changes on a TextView to an AutoSizeTextHelper,
 * which fits the text to the view's bounds. The helper writes its chosen size back through
 * applyTextSize. applyTextSize calls the superclass setter directly, because the public
 * setTextSize overrides only hand the requested size to the helper.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

/**
 * Custom TextView subclass that adjusts text size to fit the view bounds.
 */
public class AutoResizeTextView extends FenveriaTextView implements AutoSizeTextHelper.AutoSizeTarget {
    /* Helper that contains the auto-sizing logic. */
    private AutoSizeTextHelper autoSizer;

    public AutoResizeTextView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every override below checks autoSizer for null. TextView's constructor can call setters
        // such as setText before this line runs.
        initAutoSizer();
    }

    private void initAutoSizer() {
        autoSizer = AutoSizeTextHelper.create(this);
    }

    @Override
    public void applyTextSize(int unit, float size) {
        super.setTextSize(unit, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoSizer != null) {
            // Cached results belong to the old bounds, so they are dropped before the helper
            // refits for the new size.
            autoSizer.clearCache();
            autoSizer.onLayoutChange(w, h, oldw, oldh);
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        if (autoSizer != null) {
            autoSizer.setSpacing(add, mult);
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        if (autoSizer != null) {
            autoSizer.setMaxLines(lines);
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        if (autoSizer != null) {
            autoSizer.setMaxLinesCompat(maxlines);
        }
    }

    public void setMinTextSize(float minTextSize) {
        if (autoSizer != null) {
            autoSizer.setMinTextSize(minTextSize);
        }
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        if (autoSizer != null) {
            autoSizer.setSingleLine(true);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        if (autoSizer != null) {
            autoSizer.autoSizeText();
        }
    }

    public void setTextAndMeasure(@StringRes int resId) {
        super.setText(getResources().getString(resId), BufferType.NORMAL);
        // A MeasureSpec of 0 means UNSPECIFIED, so the view is measured at its natural text size
        // before the helper fits it.
        measure(0, 0);
        if (autoSizer != null) {
            autoSizer.autoSizeText();
        }
    }

    @Override
    public void setTextSize(float size) {
        // As with TextView.setTextSize(float), a bare size is treated as sp.
        if (autoSizer != null) {
            autoSizer.setTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (autoSizer != null) {
            autoSizer.setTextSizeUnit(unit, size);
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (autoSizer != null) {
            autoSizer.setSingleLine(singleLine);
        }
    }
}
