/*
 * Holds a fixed set of NavigationSectionDataItem rows and renders each one as a compact row inside
 * a LinearLayout. create switches every item to the compact layout and stores them. onCreateView
 * asks each item to inflate its own root view, binds it and adds it to the layout. bindItem copies
 * label, click listener, view id and progress from an item to its view, and bindItems repeats that
 * for every row so later changes to the items can be redrawn.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

public class NavigationSectionsFragment extends Fragment {
    /**
     * Set only by create; on an instance built with the no-arg constructor, as when the framework
     * recreates the fragment, it stays null and onCreateView returns an empty layout.
     */
    ArrayList<com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem> items;

    public static NavigationSectionsFragment create(com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem[] navigationSectionDataItems) {
        NavigationSectionsFragment navigationSectionsFragment = new NavigationSectionsFragment();
        for (com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem navigationSectionDataItem : navigationSectionDataItems) {
            // Switched before storage, so the compact layout is in effect when onCreateView later
            // creates the root views.
            navigationSectionDataItem.useCompactLayout();
        }
        navigationSectionsFragment.setItems(navigationSectionDataItems);
        return navigationSectionsFragment;
    }

    private void setItems(com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem[] navigationSectionDataItems) {
        this.items = new ArrayList<>();
        // A fresh list, so later changes to the caller's array do not alter the rows; the item
        // objects themselves are shared.
        this.items.addAll(Arrays.asList(navigationSectionDataItems));
    }

    private void bindItem(@NonNull com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem navigationSectionDataItem) {
        View rootView = navigationSectionDataItem.getRootView();
        // Items whose root view has not been created yet are skipped.
        if (rootView != null) {
            View.OnClickListener clickListener = navigationSectionDataItem.getClickListener();
            // Without a listener the view keeps whatever listener it already had.
            if (clickListener != null) {
                rootView.setOnClickListener(clickListener);
            }
            // The label string id doubles as the view id, so one listener shared by several rows
            // can tell them apart by comparing ids, as HealthScoreFragment.onClick does.
            rootView.setId(navigationSectionDataItem.getLabelResId());
            TextView cardTextView = (TextView) rootView.findViewById(com.ralnoto.tracker.legacy.ViewIds.cardText);
            // The found view is cast to STTextProgressBar, a ProgressBar type, and used only
            // through ProgressBar methods.
            ProgressBar sTTextProgressBar = (STTextProgressBar) rootView.findViewById(com.ralnoto.tracker.legacy.ViewIds.progressBar);
            cardTextView.setText(navigationSectionDataItem.getLabelResId());
            // Max is set before progress because ProgressBar clamps progress to the current max; a
            // progress of 80 set against an older max of 50 would show as 50.
            sTTextProgressBar.setMax(navigationSectionDataItem.getMax());
            sTTextProgressBar.setProgress(navigationSectionDataItem.getProgress());
            // Disabled items hide the bar entirely rather than showing it empty.
            sTTextProgressBar.setVisibility(navigationSectionDataItem.isEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Redraws existing rows from their items, e.g. after progress values change; null entries are
     * skipped.
     */
    public void bindItems() {
        for (com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem navigationSectionDataItem : items) {
            if (navigationSectionDataItem != null) {
                bindItem(navigationSectionDataItem);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout root must be a LinearLayout because rows are added
        // to it directly.
        View root = inflater.inflate(ResourceIds3.fragmentNavigationSections, null);
        ArrayList<com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem> sectionItems = this.items;
        if (sectionItems != null) {
            LinearLayout linearLayout = (LinearLayout) root;
            for (com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem navigationSectionDataItem : sectionItems) {
                if (navigationSectionDataItem != null) {
                    // bindItem reads the row back through getRootView, so createRootView must run
                    // before it.
                    View rowView = navigationSectionDataItem.createRootView(inflater, linearLayout);
                    bindItem(navigationSectionDataItem);
                    // Full width, wrapped height and equal weight 1.0, so rows share leftover
                    // space evenly along the layout's orientation.
                    linearLayout.addView(rowView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                } else {
                    // A null entry is logged and skipped instead of failing the whole view.
                    ErrorReporter.logDebug("NullPointer exception: navigationSectionDataItem is null!");
                }
            }
        }
        return root;
    }
}
