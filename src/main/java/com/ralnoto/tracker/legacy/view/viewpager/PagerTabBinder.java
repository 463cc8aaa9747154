/*
 * Links a tab layout to a looping pager backed by a CachedPagerAdapter and reports page indices to
 * a caller-supplied consumer. Tab taps move the pager, scrolling reports the page being moved
 * toward once the drag passes small thresholds, and settling on an edge index jumps to the
 * matching inner page and reports it. Each consumer call is wrapped so its exceptions are logged
 * through ErrorReporter instead of being thrown back into the pager or tab callbacks.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

public class PagerTabBinder {

    public static void bindTabsToPager(
            @NonNull ViewPager viewPager,
            @NonNull CachedPagerAdapter cachedPagerAdapter,
            @NonNull ScrollableMatchParentTabLayout tabLayout,
            @NonNull io.reactivex.functions.Consumer<Integer> listener
    ) {
        //Start on the first real page of the looping pages when there are items
        if (cachedPagerAdapter.getCount() > 0) {
            viewPager.setCurrentItem(1);
        }

        tabLayout.setUseFakeTabsFlag(true);

        tabLayout.setupWithViewPager(viewPager);
        //Forward tab selections to the listener from the parameter
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull final TabLayout.Tab tab) {
                //Change the page without any animation
                viewPager.setCurrentItem(tab.getPosition(), false);
                // accept declares Exception, so a failing consumer is logged and the page change
                // below still runs.
                try {
                    listener.accept(tab.getPosition());
                } catch (Exception e) {
                    ErrorReporter.logException(e);
                }
                //Animate this change
                viewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(@NonNull TabLayout.Tab tab) {
            }
        });
        //Forward to the listener passed to the method
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Same edge rule as the auto scroll: with 5 pages, settling on 0 jumps to 3 and
                // reports 3, and settling on 4 jumps to 1 and reports 1.
                if (positionOffset == 0 && cachedPagerAdapter.getCount() > 1) {
                    //Change to the first or last page without any animation if the end of the list is reached
                    final int itemCount = cachedPagerAdapter.getCount() - 1;
                    if (position == 0) {
                        // The jump and its report are handed to PagedRequests.runOnMain instead of
                        // being made inside this scroll callback.
                        PagedRequests.runOnMain(() -> {
                            viewPager.setCurrentItem(itemCount - 1, false);
                            try {
                                listener.accept(itemCount - 1);
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        });
                    } else if (position == itemCount) {
                        PagedRequests.runOnMain(() -> {
                            viewPager.setCurrentItem(1, false);
                            try {
                                listener.accept(1);
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        });
                    }
                }
                // When dragging back, the current item lies right of position, so below 0.95
                // offset the left page is reported; for example current 3, position 2, offset 0.6
                // reports 2.
                if (viewPager.getCurrentItem() > position && positionOffset < 0.95F) {
                    try {
                        listener.accept(position);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                } else if (positionOffset > 0.05F) {
                    try {
                        // Otherwise, past 0.05 offset the right page is reported: dragging forward
                        // from page 2 with offset 0.3 reports 3. At offset 0 neither branch
                        // reports, and the consumer may get the same value on many frames.
                        listener.accept(position + 1);
                    } catch (Exception e) {
                        ErrorReporter.logException(e);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
