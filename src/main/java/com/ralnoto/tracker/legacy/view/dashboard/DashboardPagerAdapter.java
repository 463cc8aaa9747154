/*
 * Supplies the five pages of the dashboard pager, each a DashboardView configured by its position.
 * createItem builds the view, gives it the page type from pageTypeFor, wires the height listener
 * and the scroll-disable callback, and adds it to the container; releaseItem removes it again.
 * refreshPage and setPageEditing reach an existing page through the cached adapter's getItem, and
 * they do nothing when that slot does not hold a DashboardView.
 */
package com.ralnoto.tracker.legacy.view.dashboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.view.viewpager.CachedPagerAdapter;
import com.ralnoto.tracker.legacy.view.viewpager.ViewCallback;

import io.reactivex.functions.Consumer;

/**
 * Pager adapter for the dashboard pages.
 */
public class DashboardPagerAdapter extends CachedPagerAdapter {
    private final Context context;
    private final Consumer<Boolean> scrollCallback;
    private ViewCallback heightListener;

    /**
     * Default Constructor.
     *
     * @param context        the context
     * @param scrollCallback callback passed to each page to disable pager scrolling
     * @param heightListener listener for page height changes
     */
    public DashboardPagerAdapter(@NonNull Context context, Consumer<Boolean> scrollCallback, ViewCallback heightListener) {
        this.context = context;
        this.scrollCallback = scrollCallback;
        this.heightListener = heightListener;
    }

    @Override
    public void releaseItem(@NonNull final ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object createItem(@NonNull ViewGroup container, final int position) {
        // The page is built with the container's context, not the stored one, which only
        // getPageTitle uses.
        DashboardView view = new DashboardView(container.getContext());
        view.setAdapterType(pageTypeFor(position));
        view.setOnHeightChangeListener(heightListener);
        container.addView(view);
        view.setDisableViewPagerScrollCallback(scrollCallback);
        return view;
    }

    @NonNull
    public DashboardView.AdapterType pageTypeFor(int position) {
        // Positions 0 and 3 both map to CHALLENGES, while 1, 4 and any out-of-range position map
        // to TODAY, so the five pages use only three types.
        switch (position) {
            case 0:
                return DashboardView.AdapterType.CHALLENGES;
            case 1:
                return DashboardView.AdapterType.TODAY;
            case 2:
                return DashboardView.AdapterType.GOALS;
            case 3:
                return DashboardView.AdapterType.CHALLENGES;
            case 4:
            default:
                return DashboardView.AdapterType.TODAY;
        }
    }

    public void refreshPage(int which) {
        // A null result or any other object fails the instanceof test, so nothing is refreshed.
        Object o = getItem(which);
        if (o instanceof DashboardView) {
            ((DashboardView) o).refresh();
        }
    }

    public void setPageEditing(int which, boolean isCollapsed) {
        // Repository caches are cleared even when no page exists at that position.
        HealthDataRepository.INSTANCE.clearCaches();
        Object o = getItem(which);
        if (o instanceof DashboardView) {
            ((DashboardView) o).setItemsEditing(isCollapsed);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 1 to 3 get a title; 0 returns empty explicitly, and 4 and beyond fall
        // through to the empty string.
        switch (position) {
            case 0:
                return "";
            case 1:
                return context.getString(StringIds.pageTitleToday);
            case 2:
                return context.getString(StringIds.pageTitleGoals);
            case 3:
                return context.getString(StringIds.pageTitleChallenges);
        }

        return "";
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by createItem is the page view itself, so a view matches only its own
        // key.
        return view.equals(object);
    }

    @Override
    public int getCount() {
        // A fixed count that covers all the positions pageTypeFor handles.
        return 5;
    }
}
