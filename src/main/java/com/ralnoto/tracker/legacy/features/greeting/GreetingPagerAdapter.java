package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * The greeting pages, created once: the three introductions, the three question pages and the
 * closing page. Tracks the shown page and tells pages when they are shown, hidden or saved.
 */
public class GreetingPagerAdapter extends PagerAdapter {

    private final List<GreetingPageView> pages;
    private int currentPosition = 0;

    public GreetingPagerAdapter(Context context) {
        pages = Arrays.asList(new GreetingFirstViewPagerView(context), new GreetingSecondPageView(context),
                new GreetingThirdPageView(context), new GreetingSeekBarPageView(context),
                new GreetingSliderPageView(context), new GreetingDietPageView(context),
                new GreetingFourthPageView(context));
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getPageTotal() {
        return pages.size();
    }

    /** Hides the page shown so far and shows the one at position. */
    public void selectPage(int position) {
        pages.get(currentPosition).onPageHidden();
        currentPosition = position;
        pages.get(position).onPageShown();
    }

    public void saveSelectionAt(int position) {
        pages.get(position).saveSelection();
    }

    public void stopPageAt(int position) {
        pages.get(position).onPageHidden();
    }

    /** Hides every page, e.g. when the screen goes away. */
    public void refreshAllPages() {
        for (GreetingPageView page : pages) {
            page.onPageHidden();
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = pages.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
