/*
 * Builds a two-tab pager with a workout start tab and a workout history tab. newInstance stores
 * the workout activity string in the arguments, and onViewCreated reads it back to build
 * summaryFragment. onViewCreated then creates the pager adapter, which captures summaryFragment
 * and a new history fragment, and links the sliding tabs to the pager. Activity results are
 * forwarded to summaryFragment, and the options menu opens the live map.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SocialLiveMapActivity;
import com.ralnoto.tracker.legacy.view.SlidingTabLayout;

public class TrackOverviewTabsFragment extends Fragment {

    private WorkoutStartFragment summaryFragment;

    /**
     * The key written here must match the one read in onViewCreated, or the start tab is built
     * without the workout activity.
     */
    public static TrackOverviewTabsFragment newInstance(@NonNull String workoutActivity) {

        Bundle bundle = new Bundle();
        TrackOverviewTabsFragment fragment = new TrackOverviewTabsFragment();
        bundle.putString("WORKOUT_ACTIVITY_KEY", workoutActivity);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is forwarded to the summary tab.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // summaryFragment is assigned only in onViewCreated, so this forwarding relies on the
            // view having been created first.
            summaryFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Declared here so the live map action is part of the options menu.
        setHasOptionsMenu(true);
        return inflater.inflate(ResourceIds3.fragmentWorkoutTabs, container, false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == ViewIds.actionLiveMap) {
            SocialLiveMapActivity.startWithTitle(getActivity(), 2, StringIds.liveMapTitle);
        }

        // Every item, including the live map action, still reaches the superclass handler, and its
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Null arguments and a missing key lead to the same outcome: a WorkoutStartFragment built
        // with no workout activity.
        String workoutActivity = getArguments() != null ? getArguments().getString("WORKOUT_ACTIVITY_KEY") : null;
        if (workoutActivity != null) {
            // Must be assigned before the adapter is built, because the adapter's field
            // initialiser reads summaryFragment.
            summaryFragment = WorkoutStartFragment.newInstance(workoutActivity);
        } else {
            summaryFragment = new WorkoutStartFragment();
        }

        ViewPager viewPager = view.findViewById(ViewIds.viewPager);
        // The child fragment manager makes the tab fragments belong to this fragment rather than
        // to the activity.
        FragmentStatePagerAdapter adapter = new WorkoutPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        SlidingTabLayout tabs = view.findViewById(ViewIds.slidingTabs);
        tabs.setViewPager(viewPager);

        // With only two pages, a limit of 2 keeps both tabs alive while switching.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * One position indexes both arrays, so they must stay the same length. Position 0 gives
     * summaryFragment titled workoutStartTabTitle, and position 1 gives the history fragment
     * titled workoutsTabTitle.
     */
    private class WorkoutPagerAdapter extends FragmentStatePagerAdapter {

        private int[] tabTitleIds = {StringIds.workoutStartTabTitle, StringIds.workoutsTabTitle};
        /**
         * Captured once when the adapter is constructed. Later changes to summaryFragment are not
         * seen by the pager.
         */
        private Fragment[] tabFragments = {summaryFragment, WorkoutHistoryFragment.newInstance()};

        public WorkoutPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The same two instances are returned every time and are never recreated here.
            return tabFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitleIds[position]);
        }

        @Override
        public int getCount() {
            return tabTitleIds.length;
        }
    }
}
