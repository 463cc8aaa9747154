/*
 * Shows the current weight earnings as a single header plus a list, built on RecyclerListFragment,
 * which takes its layout from getLayoutId and its adapter from createAdapter. loadEarnings reads a
 * WeightEarnings from the RewardsManager singleton. bindAll then sets the header texts and refills
 * the one adapter. That pair runs in onViewCreated and again on each StatusExpired event, while
 * EventBus registration lasts from onResume to onStop.
 */
package com.ralnoto.tracker.legacy.features.rewards.details.weight;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.fragments.RecyclerListFragment;
import com.ralnoto.tracker.legacy.model.beans.Earnings;
import com.ralnoto.tracker.legacy.rewards.loader.RewardsManager;
import com.ralnoto.tracker.legacy.rewards.loader.adapter.EarningsAdapter;
import com.ralnoto.tracker.legacy.rewards.loader.state.StatusExpired;

import de.greenrobot.event.EventBus;

import java.util.Collection;

/**
 * Details screen for the current weight earnings.
 *
 */
public class WeightDetailFragment extends RecyclerListFragment {

    /**
     * This field is null until createAdapter runs. bindAll uses it, so the adapter must already
     * exist when the view is created or an event arrives.
     */
    private EarningsAdapter adapter;

    @BindView(5441)
    View rootHeader;
    private WeightEarnings weightEarnings;

    @NonNull
    private Collection<Earnings> getEarnings() {
        return weightEarnings.getEarnings();
    }

    private void loadEarnings() {
        weightEarnings = RewardsManager.getInstance().getWeight();
    }

    public static WeightDetailFragment newInstance() {
        Bundle bundle = new Bundle();
        WeightDetailFragment fragment = new WeightDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindHeader() {
        ((TextView) rootHeader.findViewById(ViewIds.headerTitle))
                .setText(getResources().getString(StringIds.rewardsWeightTitle));
        ((TextView) rootHeader.findViewById(ViewIds.headerSubtitle))
                .setText(getResources().getString(StringIds.rewardsWeightSubtitle));
    }

    /**
     * The same adapter is reused each time, so clearItems must come before addAll. Without it, a
     * second StatusExpired event would show every earning twice.
     */
    private void bindAll() {
        bindHeader();
        adapter.clearItems();
        adapter.addAll(getEarnings());
    }

    @LayoutRes
    @Override
    protected int getLayoutId() {
        return ResourceIds3.resourceLowerT4;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new EarningsAdapter(603);
        adapter.initialize();
        return adapter;
    }

    /**
     * Removes the sticky event before reloading so it is not delivered again to a later sticky
     * subscriber.
     */
    public void onEventMainThread(StatusExpired event) {
        EventBus.getDefault().removeStickyEvent(event);
        loadEarnings();
        bindAll();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Binds rootHeader here, before bindAll reads it through bindHeader.
        ButterKnife.bind(this, view);
        loadEarnings();
        bindAll();
    }


}
