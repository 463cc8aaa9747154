package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * The app's pager as the bound layouts declare it (the goals carousel pages through it).
 */
public class FenveriaViewPager extends ViewPager {

    public FenveriaViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
