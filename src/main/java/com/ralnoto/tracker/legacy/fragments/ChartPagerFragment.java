/*
 * Hosts a two-tab pager with a lifestyle page and a period filter page. When the fragment resumes,
 * it forwards a custom time period, posted as a sticky EventBus event, to the page that is
 * showing. The adapter builds both pages once and records each page as a TimePeriodListener when
 * the pager requests it.
 */
package com.ralnoto.tracker.legacy.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.callbacks.TimePeriodListener;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChartPagerFragment extends TabbedFragment {

    /**
     * Filled lazily by getItem, so it stays null until the pager first requests a page.
     */
    private List<TimePeriodListener> pageFragments;

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TabPagerAdapter(getChildFragmentManager());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sticky events remain on the bus after posting, so the event is removed once consumed to
        // keep it from being applied again on the next resume.
        CustomTimePeriod timePeriod = EventBus.getDefault().getStickyEvent(CustomTimePeriod.class);
        if( timePeriod != null ) {
            // This removes only the sticky time period, leaving other sticky events on the
            // default bus.
            EventBus.getDefault().removeStickyEvent(timePeriod);
            if (pageFragments != null && pageFragments.size() > 0) {
                // The pager's current item index selects which listener receives the period.
                pageFragments.get(getViewPager().getCurrentItem()).onTimePeriodChanged(timePeriod);
            }
        }
    }

    @Override
    protected int getPageCount() {
        // Must match the number of pages the adapter constructor fills.
        return 2;
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Creates the two pages and their titles.
         *
         * @param fm fragment manager
         */
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            // Both pages are created once here, and getItem returns these same instances.
            pages[0] = new LifestyleFragment();
            titles[0] = getString(StringIds.lifestyleTab);

            pages[1] = new PeriodFilterFragment();
            titles[1] = getString(StringIds.periodTab);
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            return getPageCount();
        }

        /**
         * Return the Fragment associated with a specified position.
         */
        @Override
        public Fragment getItem(int position) {
            if (pageFragments == null) {
                pageFragments = new ArrayList<>();
            }
            // Every page must implement TimePeriodListener, or this cast throws
            // ClassCastException.
            pageFragments.add((TimePeriodListener) pages[position]);
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
