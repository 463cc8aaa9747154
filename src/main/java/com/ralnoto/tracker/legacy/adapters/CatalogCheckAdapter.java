/*
 * Shows catalog activities as a list of check boxes and tracks which rows are ticked as a set of
 * row positions. The constructor pre-ticks the rows whose names appear in an optional list.
 * getView binds each row through CheckViewHolder, which tags the check box with its position so
 * that one shared listener can add that position to the set or remove it. getSelectedKeys and
 * getSelectedNames turn the set back into activity keys or names, using the list the adapter was
 * built with.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Multi-select adapter for catalog activities
 */
public class CatalogCheckAdapter extends BaseAdapter {
    private List<CatalogActivity> activities;
    /**
     * Entries are indexes into activities, so they only point at the right activities while that
     * list keeps its order and length.
     */
    private Set<Integer> selectedPositions;
    private LayoutInflater inflater;

    public CatalogCheckAdapter(Context context, List<CatalogActivity> activityCatalog, @Nullable List<String> presetNames) {
        selectedPositions = new HashSet<>();
        activities = activityCatalog;
        // preselect reads activities, so it must run after the list is assigned on the line above.
        preselect(presetNames);
        inflater = LayoutInflater.from(context);
    }

    private void preselect(@Nullable List<String> presetNames) {
        if (presetNames != null) {
            for (String name : presetNames) {
                // Each preset name selects only the first activity whose name matches it exactly,
                // and a null activity name is compared as empty. A name that matches nothing gives
                // -1 and is skipped. A name listed twice adds the same position twice, which the
                // set keeps once.
                int position = CollectionUtils.indexOfFirst(activities, item -> item != null && StringUtils.nullToEmpty(item.getName()).equals(name));
                if (position != -1) {
                    selectedPositions.add(position);
                }
            }
        }
    }

    public ArrayList<String> getSelectedKeys() {
        ArrayList<String> keys = new ArrayList<>();
        // The order of the returned keys follows the set's iteration order, not the order in which
        // boxes were ticked.
        for (Integer position : selectedPositions) {
            keys.add(activities.get(position).getKey());
        }
        return keys;
    }


    public ArrayList<String> getSelectedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Integer position : selectedPositions) {
            names.add(activities.get(position).getName());
        }
        return names;
    }


    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not exposed as items or ids. Callers read the selection through getSelectedKeys
        // and getSelectedNames instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * One listener serves every row; it learns which row fired from the Integer tag that bind puts
     * on the check box.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                selectedPositions.add((Integer) buttonView.getTag());
            } else {
                selectedPositions.remove((Integer) buttonView.getTag());
            }
        }

    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds3.catalogCheckItem, parent, false);
            holder = new CheckViewHolder(convertView);
        } else {
            // The holder was stored as the row's tag by its constructor when the row was first
            // inflated.
            holder = (CheckViewHolder) convertView.getTag();
        }
        holder.bind(position, checkListener);

        return convertView;
    }

    public class CheckViewHolder {
        private AppCompatCheckBox checkBox;

        public CheckViewHolder(View v) {
            v.setTag(this);
            checkBox = (AppCompatCheckBox) v.findViewById(ViewIds.catalogCheckBox);
        }

        public void bind(int position, CompoundButton.OnCheckedChangeListener listener) {
            final String label = activities.get(position).getName();
            checkBox.setText(label);
            // The tag must change before setChecked on the line below: setChecked can fire the
            // listener, which then re-adds or removes this row's own position rather than the
            // position the recycled view showed before. It only repeats the state it just read
            // from the set.
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(listener);
            checkBox.setChecked(selectedPositions != null && selectedPositions.contains(position));
        }
    }
}
