package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.view.viewpager.OffsetCirclePagerIndicator;

/**
 * The app's page indicator: one circle per pager page, styled from the CirclePageIndicator
 * attributes.
 */
public class FenveriaCirclePageIndicator extends OffsetCirclePagerIndicator {
    public FenveriaCirclePageIndicator(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
