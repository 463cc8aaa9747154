/*
 * Shows the manual-entry menu as a list of navigation items inside a child CapsuleListFragment and
 * opens the matching entry screen when an item is clicked. Each item is created with its title
 * string id and this fragment as its click listener, and onClick uses those same ids to choose the
 * activity. Every launch carries a TrackingState with the chosen title id under
 * "ACTION_NAME_ALIAS". The steps item exists only when steps entry is enabled in settings.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.activities.NavigationDrawerActivity;
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity;
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.StepsManualEntryActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

public class ManualEntryMenuFragment extends Fragment implements View.OnClickListener {

    private CapsuleListFragment sectionsAdapter;
    private NavigationSectionDataItem workoutItem;
    private NavigationSectionDataItem sleepItem;
    private NavigationSectionDataItem stepsItem;
    private NavigationSectionDataItem bodyItem;
    private NavigationSectionDataItem connectionsItem;

    @Override
    public void onClick(View v) {

        // A new TrackingState is built for each click, so parameters never carry over from an
        // earlier launch.
        TrackingState trackingState = new TrackingState();

        // The clicked view's id is compared with the same string ids the items were created with;
        // an id that matches none of them does nothing.
        int id = v.getId();
        if (id == StringIds.manualEntryWorkout) {
            trackingState.getParams().putInt("ACTION_NAME_ALIAS", StringIds.manualEntryWorkout);
            NavigationDrawerActivity.launchActivityWithState(getActivity(), WorkoutManualEntryActivity.class, trackingState);
        } else if (id == StringIds.manualEntrySleep) {
            trackingState.getParams().putInt("ACTION_NAME_ALIAS", StringIds.manualEntrySleep);
            NavigationDrawerActivity.launchActivityWithState(getActivity(), SleepManualEntryActivity.class, trackingState);
        } else if (id == StringIds.manualEntrySteps) {
            trackingState.getParams().putInt("ACTION_NAME_ALIAS", StringIds.manualEntrySteps);
            NavigationDrawerActivity.launchActivityWithState(getActivity(), StepsManualEntryActivity.class, trackingState);
        } else if (id == StringIds.manualEntryBody) {
            // Only the body entry records this fragment as the referrer.
            trackingState.setRefer(ManualEntryMenuFragment.class);
            trackingState.getParams().putInt("ACTION_NAME_ALIAS", StringIds.manualEntryBody);
            NavigationDrawerActivity.launchActivityWithState(getActivity(), BodyActivity.class, trackingState);
        } else if (id == StringIds.manualEntryConnections) {
            trackingState.getParams().putInt("ACTION_NAME_ALIAS", StringIds.manualEntryConnections);
            // Connections opens through its own start helper, with false as the second argument,
            // rather than through the drawer launcher.
            SettingsConnectionsActivity.start(getActivity(), false, trackingState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(ResourceIds3.fragmentManualEntryMenu, container, false);


        workoutItem = NavigationSectionDataItem.create(StringIds.manualEntryWorkout, 0F, false, this);
        sleepItem = NavigationSectionDataItem.create(StringIds.manualEntrySleep, 0F, false, this);
        // When steps entry is disabled, stepsItem stays null and the array passed below has null
        // in its third position.
        if (Settings2.isStepsEntryEnabled()) {
            stepsItem = NavigationSectionDataItem.create(StringIds.manualEntrySteps, 0F, false, this);
        }

        bodyItem = NavigationSectionDataItem.create(StringIds.manualEntryBody, 0F, false, this);
        connectionsItem = NavigationSectionDataItem.create(StringIds.manualEntryConnections, 0F, false, this);

        sectionsAdapter = CapsuleListFragment.newInstance(new NavigationSectionDataItem[]{workoutItem,
                sleepItem,
                stepsItem,
                bodyItem,
                connectionsItem});
        // The list fragment replaces whatever is in the container each time the view is created,
        // committed through the app's safe-commit helper.
        FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction()
                .replace(ViewIds.manualEntryContainer, sectionsAdapter));
        return rootView;
    }

}
