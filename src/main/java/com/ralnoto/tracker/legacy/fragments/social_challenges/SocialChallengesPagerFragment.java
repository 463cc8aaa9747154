/*
 * Pager host with three challenge tabs. onCreate fills the pages and titles arrays inherited from
 * TabbedFragment, and ChallengesPagerAdapter serves those arrays to the ViewPager.
 * refreshVisibleChildren reloads any visible page that implements Refreshable, and all three pages
 * are kept off screen.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenges;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnoto.tracker.legacy.Layouts;
import com.ralnoto.tracker.legacy.Strings;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.fragments.TabbedFragment;

public class SocialChallengesPagerFragment extends TabbedFragment {

    /**
     * Set in createPagerAdapter; refreshVisibleChildren returns early while it is null.
     */
    private ChallengesPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return Layouts.n5;
    }

    @Override
    protected FragmentPagerAdapter createPagerAdapter() {
        pagerAdapter = new ChallengesPagerAdapter(getChildFragmentManager());
        return pagerAdapter;
    }

    public void refreshVisibleChildren() {
        if (pagerAdapter == null) return;
        // The adapter returns the shared pages array, so any entry not yet filled would be null
        // here.
        final Fragment[] pages = pagerAdapter.getFragments();
        if (pages == null || pages.length == 0) return;
        for (final Fragment fragment : pages) {
            // Only visible pages that are Refreshable reload; hidden pages keep their current
            // list.
            if (fragment.isVisible() && (fragment instanceof Refreshable)) {
                ((Refreshable) fragment).refresh();
            }
        }
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Index order matters: CurrentChallengesFragment at index 1 is the page that
        // CurrentChallengesFragment.showChallengesTab selects.
        pages[0] = new EndedChallengesFragment();
        titles[0] = getString(Strings.Ti);

        pages[1] = new CurrentChallengesFragment();
        titles[1] = getString(Strings.Pj);

        pages[2] = new UpcomingChallengesFragment();
        titles[2] = getString(Strings.vj);

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An offscreen limit equal to the page count keeps all three pages created while the pager
        // exists.
        getViewPager().setOffscreenPageLimit(getPageCount());
    }

    @Override
    protected int getPageCount() {
        return 3;
    }


    private class ChallengesPagerAdapter extends FragmentPagerAdapter {

        public ChallengesPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        public Fragment[] getFragments() {
            // Returns the outer fragment's array itself, not a copy.
            return pages;
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public Fragment getItem(final int position) {
            return pages[position];
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return titles[position];
        }

    }

}
