/*
 * Shows a list of NavigationSectionDataItem rows. newInstance stores the items in the fragment
 * arguments, and onCreateView reads them back into a CapsuleListAdapter. Each item builds its own
 * row view, and a tapped row runs that item's own click listener. On every resume the list view's
 * height is fitted to its content.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.STTextProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CapsuleListFragment extends ListFragment {

    private CapsuleListAdapter adapter;

    /**
     * The array is copied into an ArrayList because Bundle.putParcelableArrayList takes only an
     * ArrayList. The "LIST_KEY" key must match the one read in onCreateView. A null array throws
     * from Arrays.asList.
     */
    public static CapsuleListFragment newInstance(NavigationSectionDataItem[] items) {
        ArrayList<NavigationSectionDataItem> list = new ArrayList<>();
        list.addAll(Arrays.asList(items));

        CapsuleListFragment fragment = new CapsuleListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("LIST_KEY", list);
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Redraws rows from the list the adapter already holds. The adapter is created in
     * onCreateView, so this works only after the view exists.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds3.fragmentCapsuleList, null);

        // Fragment arguments are kept when the fragment is recreated, so the same items come back
        // after a restore without being passed again.
        if (getArguments() != null) {
            ArrayList<NavigationSectionDataItem> itemsList = getArguments().getParcelableArrayList("LIST_KEY");

            adapter = new CapsuleListAdapter(getActivity(), ResourceIds3.itemCapsule, itemsList);
        }

        setListAdapter(adapter);
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item decides what a tap does. Rows whose item has no click listener ignore taps.
        NavigationSectionDataItem item = adapter.getItem(position);

        if (item != null) {
            View.OnClickListener clickListener = item.getClickListener();
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the list height follows the current number of rows.
        ViewUtils.fitListViewHeight(getListView());
    }

    private static class CapsuleListAdapter extends ArrayAdapter<NavigationSectionDataItem> {

        private Context context;

        CapsuleListAdapter(Context context, int resource, List<NavigationSectionDataItem> objects) {
            super(context, resource, objects);
            this.context = context;

        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            NavigationSectionDataItem item = getItem(position);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (item != null) {
                View row = item.createRootView(inflater, parent);

                TextView textView = (TextView) row.findViewById(ViewIds.capsuleLabel);
                STTextProgressBar progressBar = (STTextProgressBar) row.findViewById(ViewIds.capsuleProgress);
                View separator = row.findViewById(ViewIds.capsuleSeparator);

                textView.setText(item.getLabelResId());
                // The row id is set to the label string resource id, so other code can tell rows
                // apart by their label resource.
                row.setId(item.getLabelResId());

                progressBar.setMax(item.getMax());
                progressBar.setProgress(item.getProgress());

                item.applyTextStyle();

                progressBar.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);

                // hidden by default
                separator.setVisibility(View.GONE);

                return row;
            }
            ErrorReporter.logDebug("CapsuleListAdapter: currentItem does not exist");

            return new View(parent.getContext());
        }
    }

}
