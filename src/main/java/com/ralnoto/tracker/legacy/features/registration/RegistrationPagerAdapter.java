/*
 * Feeds the registration ViewPager by forwarding page count, page lookup, title-to-index lookup
 * and the fragment array to one FragmentPagerSource, so the pager and its callers share one set of
 * pages.
 */
package com.ralnoto.tracker.legacy.features.registration;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class RegistrationPagerAdapter extends FragmentPagerAdapter {
    private final FragmentPagerSource pagerSource;

    RegistrationPagerAdapter(FragmentManager fragmentManager, @NonNull FragmentPagerSource pagerSource) {
        super(fragmentManager);
        this.pagerSource = pagerSource;
    }

    int indexOfPage(String title) {
        return pagerSource.indexOfTitle(title);
    }

    public Fragment[] getFragments() {
        return pagerSource.getFragments();
    }

    @Override
    public int getCount() {
        return pagerSource.getFragmentCount();
    }

    @Override
    public Fragment getItem(int position) {
        return pagerSource.getFragment(position);
    }
}
