/*
 * Abstract ViewPager adapter that loops over realCount pages by adding a mirror page at each end
 * when there is more than one page. It creates views through createView and tracks each live view
 * under its real position. instantiateItem maps adapter positions to real ones, and destroyItem
 * drops the view from whichever list holds it.
 */
package com.ralnoto.tracker.legacy.view.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class LoopingPagerAdapter<T extends View> extends PagerAdapter {
    private Context context;
    private int realCount;
    private int currentPosition;
    /**
     * Each key holds a list because an edge page mirrors a real page, so two live views can share
     * one real position.
     */
    private final Map<Integer, List<T>> itemViews = new HashMap<>();

    public LoopingPagerAdapter(@NonNull Context context, int realCount) {
        this.context = context;
        this.realCount = realCount;
        initViewLists();
    }

    private void initViewLists() {
        for (int i = 0; i < realCount; i++) {
            itemViews.put(i, new ArrayList<>());
        }
    }

    protected Context getContext() {
        return context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The adapter position is not mapped back here, so the view is removed from every list.
        for (List<T> views : itemViews.values()) {
            views.remove(object);
        }
    }

    /**
     * The position wraps into 0..realCount-1; for example, with realCount 3, both 5 and -1 give 2.
     */
    public int toRealPosition(int position) {
        int realPosition;
        if (position < 0) {
            realPosition = (realCount + position) % realCount;
        } else {
            realPosition = position % realCount;
        }

        return realPosition;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * This returns null for a position outside 0..realCount-1, because no list is stored there.
     */
    @Nullable
    protected List<T> getViewsAt(int position) {
        return itemViews.get(position);
    }

    // With more than one page, an extra page is added at each end for looping.
    @Override
    public int getCount() {
        return realCount > 1 ? realCount + 2 : realCount;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = toRealPosition(position);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Map adapter positions (including the two edge pages) to real positions.
        if (position == 0) {
            // With realCount 3, adapter positions 0 to 4 map to 2, 0, 1, 2, 0. With realCount 1,
            // the single position 0 maps to 0.
            position = realCount - 1;
        } else if (position == realCount + 1) {
            position = 0;
        } else {
            position--;
        }

        T view = createView(position);
        container.addView(view);
        itemViews.get(position).add(view);
        return view;
    }

    @NonNull
    protected abstract T createView(int position);

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
