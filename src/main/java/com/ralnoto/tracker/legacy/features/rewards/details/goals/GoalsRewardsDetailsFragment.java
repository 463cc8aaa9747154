/*
 * Shows the user's goal earnings as a RecyclerView list beneath a titled header. Data comes from
 * RewardsManager.getGoals as an EarningsHolder. refreshViews rebinds the header and replaces the
 * adapter's items with those earnings. The load-and-refresh pair runs once in onViewCreated and
 * again whenever a StatusCancelled event reaches the fragment while it is registered with
 * EventBus, between onResume and onStop.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.goals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.adapter.EarningsAdapter;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusCancelled;

import de.greenrobot.event.EventBus;

import java.util.Collection;

public class GoalsRewardsDetailsFragment extends RecyclerListFragment {
    @BindView(ViewIds.goals_header)
    View rootHeader;

    /**
     * Assigned only in createAdapter. refreshViews dereferences it, so createAdapter must have run
     * before the first refresh.
     */
    private EarningsAdapter adapter;
    private EarningsHolder earningsHolder;

    @NonNull
    private Collection<Earnings> getEarnings() {
        return earningsHolder.getEarnings();
    }

    private void loadEarnings() {
        RewardsManager rewardsManager = RewardsManager.getInstance();
        earningsHolder = rewardsManager.getGoals();
    }

    public static GoalsRewardsDetailsFragment newInstance() {
        Bundle args = new Bundle();

        GoalsRewardsDetailsFragment fragment = new GoalsRewardsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void bindHeader() {
        ((TextView) rootHeader.findViewById(ViewIds.header_title)).setText(getResources().getString(StringIds.rewards_goals_title));
        ((TextView) rootHeader.findViewById(ViewIds.header_subtitle)).setText(getResources().getString(StringIds.rewards_goals_subtitle));
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_goals_rewards_details;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new EarningsAdapter(604);
        adapter.initialize();

        return adapter;
    }

    private void refreshViews() {
        bindHeader();
        // Clearing before adding makes each refresh replace the rows instead of appending
        // duplicates of the earnings already shown.
        adapter.clearItems();
        adapter.addAll(getEarnings());
    }

    public void onEventMainThread(StatusCancelled e) {
        // consume the sticky event so it is not delivered again
        EventBus.getDefault().removeStickyEvent(e);

        // The holder is fetched again so the list reflects the manager's state at the time of the
        // event, not the state captured in onViewCreated.
        loadEarnings();
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration is guarded because EventBus throws if the same subscriber registers twice.
        // That could happen when onResume runs again without an onStop in between.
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
        // Binding must come before refreshViews, because bindHeader reads rootHeader and that
        // field stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);

        loadEarnings();
        refreshViews();
    }
}
