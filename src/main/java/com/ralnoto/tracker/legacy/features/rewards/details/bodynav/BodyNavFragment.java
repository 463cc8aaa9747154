/*
 * Turns an integer key passed at creation into one of three tab screens. newInstance stores the
 * key in the arguments Bundle, and onViewCreated reads it back and opens the matching
 * ViewPagerTabsFragment.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.bodynav;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.fragments.HealthHubFragment;
import com.ralnoto.tracker.legacy.fragments.ViewPagerTabsFragment;

public class BodyNavFragment extends HealthHubFragment {

    @NonNull
    public static BodyNavFragment newInstance(int key) {
        Bundle args = new Bundle();
        // The key travels in the arguments rather than a field, so it is still there when the
        // framework recreates the fragment.
        args.putInt("navigation_key", key);

        BodyNavFragment fragment = new BodyNavFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Key to tab index: 661 gives 1, 662 gives 2 and 663 gives 3. Any other value throws,
        // including a missing key, which getInt reads as 0.
        switch (getArguments().getInt("navigation_key")) {
            case 661:
                openFragment(ViewPagerTabsFragment.newInstance(1));
                break;
            case 662:
                openFragment(ViewPagerTabsFragment.newInstance(2));
                break;
            case 663:
                openFragment(ViewPagerTabsFragment.newInstance(3));
                break;
            default: throw new RuntimeException("Navigation key should be provided.");
        }
    }
}
