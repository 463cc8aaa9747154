/*
 * Supplies the four fixed pages of the challenge creation flow, creating a new fragment for
 * positions 0 to 3 and returning null for any other position. Each created fragment's view model
 * is appended to the titles list the caller passed in, so that list fills as the pager asks for
 * pages. The page at position 3 is also kept so getCurrentFragment can return it; it stays null
 * until that page is created.
 */
package com.ralnoto.tracker.legacy.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralnoto.tracker.legacy.fragments.BaseBindingFragment;
import com.ralnoto.tracker.legacy.fragments.CreateChallengeFourthFragment;
import com.ralnoto.tracker.legacy.fragments.CreateChallengeFragment;
import com.ralnoto.tracker.legacy.fragments.CreateChallengeThirdFragment;
import com.ralnoto.tracker.legacy.fragments.SocialChallengeFragment;
import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeProvider;

import java.util.List;

public class TabsPagerAdapter extends FragmentPagerAdapter {
    private List<ChallengeProvider> titles;
    private CreateChallengeFourthFragment currentFragment;

    public TabsPagerAdapter(FragmentManager fm, List<ChallengeProvider> titles) {
        super(fm);
        this.titles = titles;
    }

    public CreateChallengeFourthFragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so titles
     * grows by one each time a page is created.
     */
    @Nullable
    @Override
    public Fragment getItem(int i) {
        BaseBindingFragment fragment = null;
        switch (i) {
            case 0:
                fragment = new CreateChallengeFragment();
                break;
            case 1:
                fragment = new SocialChallengeFragment();
                break;
            case 2:
                fragment = new CreateChallengeThirdFragment();
                break;
            case 3:
                currentFragment = new CreateChallengeFourthFragment();
                fragment = currentFragment;
                break;
        }
        if (fragment != null) {
            titles.add(fragment.getViewModel());
        }
        return fragment;
    }

    /**
     * Must match the cases in getItem; any position from 4 up would get a null fragment.
     */
    @Override
    public int getCount() {
        return 4;
    }
}
