/*
 * Builds a dashboard screen from two child fragments: a user header in the header container and a
 * comparison chart in the content container. The header is reused if one is already attached,
 * while a new chart is created and swapped in each time the view is built. Swipe-to-refresh starts
 * disabled and is switched on and off through the lifecycle callbacks onRefreshEnabled and
 * onRefreshFinished. A refresh, whether from a swipe or the refresh menu item, reloads the chart,
 * and a swipe also posts a RefreshEvent on the default EventBus.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.callbacks.LifecycleListener;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends ProfilePageFragment implements LifecycleListener {
    protected ComparisonChartFragment contentFragment;
    @Nullable
    private UserHeaderFragment listFragment;
    private TextView titleView;

    private SwipeRefreshLayout refreshLayout;

    private void ensureListFragment() {
        // Reusing an attached header keeps a restored fragment from being replaced by a second
        // one; any other fragment found in the container is replaced.
        Fragment fragment = getChildFragmentManager().findFragmentById(ViewIds.headerContainer);
        if (fragment == null || !(fragment instanceof UserHeaderFragment)) {
            listFragment = UserHeaderFragment.newConditionalInstance(true);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction()
                    .replace(ViewIds.headerContainer, listFragment);
            FragmentTransactions.commitSafely(ft);
        } else {
            listFragment = (UserHeaderFragment) fragment;
        }
    }

    @Override public List<Fragment> getTabFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // Before onCreateView has run, the list holds a single null entry.
        fragments.add(contentFragment);
        return fragments;
    }

    @Nullable
    @Override
    public UserHeaderFragment getHeader() {
        return listFragment;
    }

    // Stops the swipe-refresh spinner once a refresh has completed.
    @Override
    public void onRefreshFinished() {
        refreshLayout.setRefreshing(false);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds3.dashboardLayout, container, false);
        setHasOptionsMenu(true);

        titleView = root.findViewById(ViewIds.titleText);
        titleView.setText(getActivity().getString(StringIds.screenTitle));

        contentFragment = ComparisonChartFragment.newInstance();
        // Copies the current visibility hint onto the new child, since a hint set before the child
        // existed was skipped by the null check in setUserVisibleHint.
        contentFragment.setUserVisibleHint(getUserVisibleHint());

        ensureListFragment();

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        ft.replace(ViewIds.contentContainer, contentFragment);

        FragmentTransactions.commitSafely(ft);

        return root;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menuRefresh) {
            contentFragment.refresh();
        }
        // The superclass handler still runs after a refresh, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides one menu item and shows another while this screen is showing.
        menu.findItem(ViewIds.menuHiddenOnDashboard).setVisible(false);
        menu.findItem(ViewIds.menuShownOnDashboard).setVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listFragment != null) {
            // Hides the header's content on every resume, not only the first.
            listFragment.setContentVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The helper may return null, so the layout is only configured when one was found. Until
        // onRefreshEnabled is called, swiping does nothing.
        refreshLayout = SwipeRefreshHelper.setupSwipeRefresh(view, this::refreshData);

        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }

        // The superclass runs only after the refresh layout has been set up.
        super.onViewCreated(view, savedInstanceState);
    }

    private void refreshData() {
        contentFragment.refresh();
        // Other subscribers to the default bus receive the event and can reload their own data.
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The chart does not exist until onCreateView, so hints that arrive before then are
        // applied only to this fragment.
        if (contentFragment != null) {
            contentFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    // Allows swipe-to-refresh once the content can be refreshed.
    @Override
    public void onRefreshEnabled() {
        refreshLayout.setEnabled(true);
    }
}
