package com.ralnoto.tracker.legacy.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager as high as the page last passed to updateHeight (before any, the current item's page
 * of an ItemProvider adapter), instead of filling its parent.
 */
public class WrapContentViewPager extends ViewPager {
    @Nullable
    private View currentPage;

    public WrapContentViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapContentViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-measures with the height of page, e.g. after its content changed. */
    public void updateHeight(@Nullable View page) {
        currentPage = page;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View page = currentPage;
        if (page == null && getAdapter() instanceof ItemProvider) {
            Object item = ((ItemProvider) getAdapter()).getItem(getCurrentItem());
            page = item instanceof View ? (View) item : null;
        }
        if (page == null) {
            return;
        }
        int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        page.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = page.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        if (height > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
