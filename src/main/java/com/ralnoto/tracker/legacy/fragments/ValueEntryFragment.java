/*
 * Base for forms that edit a list of MetricEntry rows and save them from the options menu.
 * withArguments stores the selected types by enum name along with a standalone flag, and
 * getSelectedTypes reads them back. createAdapter wraps the subclass's rows in a
 * MeasurementAdapter, with a listener that enables the save item only while allValuesValid holds.
 * A successful saveValues pops the parent fragment's child back stack or finishes the activity.
 * While the menu is shown, the grandparent ViewPagerTabsFragment's tabs are hidden and its paging
 * is turned off.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.MenuIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.MeasurementAdapter;
import com.ralnoto.tracker.legacy.holders.MetricEntry;
import com.ralnoto.tracker.legacy.holders.MetricType;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.PagingModeViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class ValueEntryFragment extends RecyclerListFragment {

    private static final String ADD_VALUE_TYPE_NAMES_KEY = "ADD_VALUE_TYPE_NAMES_KEY";
    protected static final String NO_PARENT_FRAGMENT_FLAG = "NO_PARENT_FRAGMENT_FLAG";

    private MenuItem saveMenuItem;
    private MeasurementAdapter adapter;
    /**
     * Set once a save succeeds, so later save taps are swallowed until onViewCreated clears it.
     */
    private boolean finishing;

    /**
     * Types are stored as enum names in a string list. getSelectedTypes turns them back with
     * valueOf, which throws if a stored name no longer matches a constant.
     */
    protected static <T extends ValueEntryFragment> T withArguments(
            @NonNull T fragment,
            boolean noParentFragment,
            @NonNull List<MetricType> types) {
        final Bundle args = new Bundle();
        args.putBoolean(NO_PARENT_FRAGMENT_FLAG, noParentFragment);
        final ArrayList<String> names = new ArrayList<>();
        for (MetricType type : types) {
            names.add(type.name());
        }
        args.putStringArrayList(ADD_VALUE_TYPE_NAMES_KEY, names);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * saveMenuItem stays null until the options menu is created, so entry changes before then
     * leave the item untouched.
     */
    private MetricEntry.MetricListener valueListener =
            new MetricEntry.MetricListener() {
                @Override
                public void onChanged(@NonNull MetricEntry entry) {
                    if (saveMenuItem != null) {
                        saveMenuItem.setEnabled(allValuesValid());
                    }
                }
            };

    /**
     * Acts only when the grandparent is a ViewPagerTabsFragment, whose view pager is then cast to
     * PagingModeViewPager.
     */
    private void updateParentTabs(boolean show) {
        if (getParentFragment() != null) {
            final Fragment main = getParentFragment().getParentFragment();
            if (main instanceof ViewPagerTabsFragment) {
                final ViewPagerTabsFragment root = (ViewPagerTabsFragment) main;
                root.getTabLayout().setVisibility(show ? View.VISIBLE : View.GONE);
                ((PagingModeViewPager) root.getViewPager()).setPagingEnabled(show);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        if (getArguments() != null && getArguments().getBoolean(NO_PARENT_FRAGMENT_FLAG)) {
            return ResourceIds3.layoutValueEntryStandalone;
        }
        return ResourceIds3.layoutValueEntry;
    }

    @NonNull
    protected abstract List<MetricEntry> createHolders();

    /**
     * Listeners are attached before the adapter is built, and the adapter is kept in a field so
     * that subclasses can reach it through getAdapter, which returns null until this runs.
     */
    @Override
    protected RecyclerView.Adapter createAdapter() {
        MetricEntry[] holders = createHolders().toArray(new MetricEntry[0]);
        for (MetricEntry holder : holders) {
            holder.setListener(valueListener);
        }
        adapter = new MeasurementAdapter(holders);
        return adapter;
    }

    public MeasurementAdapter getAdapter() {
        return adapter;
    }

    protected abstract boolean allValuesValid();

    /**
     * Rebuilds the list from the arguments on each call; missing arguments or a missing list give
     * an empty list.
     */
    @NonNull
    List<MetricType> getSelectedTypes() {
        final List<MetricType> list = new ArrayList<>();
        if (getArguments() != null
                && getArguments().getStringArrayList(ADD_VALUE_TYPE_NAMES_KEY) != null) {
            for (String name : getArguments().getStringArrayList(ADD_VALUE_TYPE_NAMES_KEY)) {
                list.add(MetricType.valueOf(name));
            }
        }
        return list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The parent's tabs are hidden each time the menu is built, and the save item is kept for
     * valueListener to toggle.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        updateParentTabs(false);
        inflater.inflate(MenuIds.saveMenu, menu);
        saveMenuItem = menu.findItem(ViewIds.actionSave);
        menu.findItem(ViewIds.actionSecondary).setVisible(false);
        menu.findItem(ViewIds.actionTertiary).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected abstract boolean saveValues();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == ViewIds.actionSave) {
            // Returns true to consume repeated taps while the form is already closing.
            if (finishing) {
                return true;
            }
            final Activity activity = getActivity();
            if (activity != null) {
                final View view = activity.getCurrentFocus();
                if (view != null) {
                    ViewUtils.hideKeyboard(view);
                }
            }
            // A false result leaves the form open and reports the item as unhandled.
            final boolean result = saveValues();
            if (result) {
                finishing = true;
                // The tabs and paging are restored before the pop, so the parent screen reappears
                // in its normal state.
                if (getParentFragment() != null) {
                    updateParentTabs(true);
                    getParentFragment().getChildFragmentManager().popBackStackImmediate();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                return true;
            }
            return false;
        } else if (id == android.R.id.home) {
            updateParentTabs(true);
            getParentFragment().getChildFragmentManager().popBackStackImmediate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared for each new view so that a recreated form can be saved again.
        finishing = false;
    }

    @Override
    public void onDestroyView() {
        // super runs first so that RecyclerListFragment still finds the adapter on the view and
        // unregisters its observer before the adapter is detached below.
        super.onDestroyView();
        // Detaching the adapter disposes a last-weight request still under way, so its reply no
        // longer reaches the closed form's views.
        getRecyclerView().setAdapter(null);
    }
}
