/*
 * Tab container that places four fixed pages in a ViewPager and opens at the tab index passed to
 * newInstance. It listens for page changes so that only the selected page's fragment has an
 * options menu. Child pages can ask for the same update through refreshOptionsMenu.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;

public class ViewPagerTabsFragment extends TabbedFragment implements ViewPager.OnPageChangeListener {

    public static Fragment newInstance(int selectedTabId) {

        Fragment fragment = new ViewPagerTabsFragment();
        Bundle arguments = new Bundle();
        // Read back in onViewCreated as the pager item to show; onViewCreated throws when the
        // arguments are missing.
        arguments.putInt("tab_index", selectedTabId);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Only the page at position gets an options menu. Pages are looked up by the tag the pager gives
     * them, so restored pages are found too. Fragments not yet added are skipped.
     */
    private void updateOptionsMenu(int position) {

        int count = pagerAdapter.getCount();
        for (int index = 0; index < count; index++) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:"
                    + viewPager.getId() + ":" + ((FragmentPagerAdapter) pagerAdapter).getItemId(index));
            if (fragment != null && fragment.isAdded()) {
                fragment.setHasOptionsMenu(index == position);
            }
        }
        // Makes the activity rebuild its menu from the updated flags.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentViewPagerTabs;
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        return new TabPagerAdapter(getChildFragmentManager());
    }

    /**
     * Called by BasePeriodFragment children in onResume, to re-apply the menu rule for the current
     * page.
     */
    public void refreshOptionsMenu() {
        updateOptionsMenu(viewPager.getCurrentItem());
    }




    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateOptionsMenu(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager.addOnPageChangeListener(this);


        Bundle arguments = getArguments();
        if (arguments == null) {
            throw new IllegalStateException("Fragment must be created with getInstance method");
        }

        viewPager.setCurrentItem(arguments.getInt("tab_index"));

        // Casts the host to AppCompatActivity; any other host fails here.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(StringIds.tabsTitle);
        }

    }

    /**
     * Builds all four page fragments up front and returns the same instances from getItem, so
     * pages and titles must hold getPageCount() entries.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);

            pages[0] = BodyInfoFragment.newInstance();
            titles[0] = getString(StringIds.bodyInfoTabTitle);

            pages[1] = new BodyStatsHistoryFragment();
            titles[1] = getString(StringIds.bodyStatsTabTitle);

            pages[2] = new VitalsChartFragment();
            titles[2] = getString(StringIds.vitalsTabTitle);

            pages[3] = new BloodworkListFragment();
            titles[3] = getString(StringIds.bloodworkTabTitle);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(int position) {
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Must match the number of pages filled in by TabPagerAdapter.
     */
    @Override
    protected int getPageCount() {
        return 4;
    }
}
