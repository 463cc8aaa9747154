/*
 * A ViewPager for a stepped flow, moved by nextPage and previousPage, which track the page in
 * their own byte counter. It ignores swipes unless paging is enabled.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class CreateChallengeViewPager extends ViewPager {

    private List<View> pages = new ArrayList<>();
    private byte currentPage = 0;
    private boolean pagingEnabled;

    public CreateChallengeViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPager();
    }

    private void setupPager() {
        // Keeps up to four pages on each side of the current one in memory.
        this.setOffscreenPageLimit(4);
    }

    public boolean isFirstPage() {
        return currentPage == 0;
    }

    public boolean isLastPage() {
        // Page 3 counts as last, while nextPage keeps advancing until the counter reaches 4.
        return currentPage == 3;
    }

    /**
     * Moves without animation. The counter changes only here and in previousPage, so swipes do not
     * update it.
     */
    public void nextPage() {
        if (currentPage < 4) {
            currentPage++;
            this.setCurrentItem(currentPage, false);
        }
    }

    public void previousPage() {
        if (currentPage > 0) {
            currentPage--;
            this.setCurrentItem(currentPage, false);
        }
    }

    public byte getCurrentPageNumber() {
        return currentPage;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // pagingEnabled defaults to false, so touches are neither intercepted nor handled until it
        // is set.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
