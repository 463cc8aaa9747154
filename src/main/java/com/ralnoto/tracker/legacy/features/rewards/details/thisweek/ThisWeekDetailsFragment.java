/*
 * Shows this week's earnings in two sections, activity and sleep, each with a header title and
 * subtitle over its own list. loadEarnings reads the data from the RewardsManager singleton into
 * the earnings field, and bindAll then fills both sections. That pair runs once the view exists
 * and again whenever a StatusUnknown, StatusDenied or StatusOffline event is delivered on the main
 * thread. The fragment is an EventBus subscriber between onResume and onStop, so events reach it
 * only in that span.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.thisweek;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.adapter.EarningsAdapter;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusOffline;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusDenied;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusUnknown;
import com.ralnoto.tracker.legacy.view.FenveriaRecyclerView;

import de.greenrobot.event.EventBus;

import java.util.Collection;

public class ThisWeekDetailsFragment extends Fragment {

    /**
     * ButterKnife.bind in onCreateView injects the two section containers. Each container holds
     * its own header views and list, which are looked up inside it by shared ids.
     */
    @BindView(4076)
    View        rootActivityDetails;
    @BindView(5571)
    View        rootSleepDetails;
    /**
     * This field is null until loadEarnings runs. The earnings getters below dereference it, so
     * loadEarnings must come before any bind call.
     */
    private ThisWeekEarnings earnings;

    @NonNull
    private Collection<Earnings> getActivityEarnings() {
        return earnings.getActivityEarnings();
    }

    @NonNull
    private Collection<Earnings> getSleepEarnings() {
        return earnings.getSleepEarnings();
    }

    private void loadEarnings() {
        earnings = RewardsManager.getInstance().getThisWeek();
    }

    public static ThisWeekDetailsFragment newInstance() {
        Bundle bundle = new Bundle();
        ThisWeekDetailsFragment fragment = new ThisWeekDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a fresh adapter on every call and swaps it into the list, so a rebind after an event
     * replaces the rows instead of appending to them. The header ids are searched only within
     * rootActivityDetails, which lets the same headerTitle id serve both sections.
     */
    private void bindActivityDetails() {
        EarningsAdapter activityEarningsAdapter = new EarningsAdapter(601);
        activityEarningsAdapter.initialize();
        ((TextView) rootActivityDetails.findViewById(ViewIds.headerTitle))
                .setText(getResources().getString(StringIds.rewardsActivityTitle));
        ((TextView) rootActivityDetails.findViewById(ViewIds.headerSubtitle))
                .setText(getResources().getString(StringIds.rewardsActivitySubtitle));
        FenveriaRecyclerView recyclerView = rootActivityDetails.findViewById(ViewIds.activityEarningsList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(activityEarningsAdapter);
        activityEarningsAdapter.addAll(getActivityEarnings());
    }

    /**
     * Mirrors bindActivityDetails for the sleep section, using its own adapter, strings and list
     * id.
     */
    private void bindSleepDetails() {
        EarningsAdapter sleepEarningsAdapter = new EarningsAdapter(602);
        sleepEarningsAdapter.initialize();
        ((TextView) rootSleepDetails.findViewById(ViewIds.headerTitle))
                .setText(getResources().getString(StringIds.rewardsSleepTitle));
        ((TextView) rootSleepDetails.findViewById(ViewIds.headerSubtitle))
                .setText(getResources().getString(StringIds.rewardsSleepSubtitle));
        FenveriaRecyclerView recyclerView = rootSleepDetails.findViewById(ViewIds.sleepEarningsList);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(sleepEarningsAdapter);
        sleepEarningsAdapter.addAll(getSleepEarnings());
    }

    private void bindAll() {
        bindActivityDetails();
        bindSleepDetails();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(com.ralnoto.tracker.legacy.ResourceIds3.resourceLowerQ4, container, false);
        // Binding here, before onViewCreated, makes the two root views available when bindAll
        // first runs.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Removes the sticky event first so it is not handed again to a later sticky subscriber, then
     * reloads the data and rebuilds both sections.
     */
    public void onEventMainThread(StatusUnknown event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings();
        bindAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pause without a stop leaves the fragment registered, so this check prevents a second
        // registration on the next resume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadEarnings();
        bindAll();
    }

    /**
     * Handles StatusDenied the same way as StatusUnknown: it drops the sticky event, reloads and
     * rebinds.
     */
    public void onEventMainThread(StatusDenied event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings();
        bindAll();
    }

    /**
     * Handles StatusOffline the same way as the other two status events.
     */
    public void onEventMainThread(StatusOffline event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings();
        bindAll();
    }

}
