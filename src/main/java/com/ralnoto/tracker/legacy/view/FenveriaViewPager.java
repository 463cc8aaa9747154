/*
 * Subclass of ViewPager that adds no behaviour of its own; each constructor passes its arguments
 * straight to the superclass.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager, as named in its layouts and bindings.
 */
public class FenveriaViewPager extends ViewPager {
    public FenveriaViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * The layout inflater calls this two-argument form when the view is declared in XML.
     */
    public FenveriaViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
