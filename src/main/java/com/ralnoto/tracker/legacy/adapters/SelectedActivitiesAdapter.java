/*
 * Lists plain strings through the BaseAdapter contract, inflating one string_list_item row per
 * entry. The list reference passed to setItems is the adapter's only state, so getCount, getItem
 * and getView all read whatever that list holds at the time they are called.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralnoto.tracker.legacy.LayoutIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity names picked for a challenge, one text row each.
 */
public class SelectedActivitiesAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list starts empty rather than null, so getCount returns 0 before setItems is ever
     * called.
     */
    private List<String> items = new ArrayList<>();

    public SelectedActivitiesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Kept by reference; the list shows the change after notifyDataSetChanged.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position. Ids therefore move with the rows when the list changes and
        // do not identify an entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StringListAdapter.ItemViewHolder holder;
        // A recycled convertView is reused together with the holder stored in its tag. Only a
        // fresh inflation creates a new holder, and this method never sets the tag itself, so the
        // cast expects an ItemViewHolder to be there already.
        View itemView = convertView;
        if (convertView == null) {
            itemView = LayoutInflater.from(context).inflate(LayoutIds.string_list_item, parent, false);
            holder = new StringListAdapter.ItemViewHolder(itemView);
        } else {
            holder = (StringListAdapter.ItemViewHolder) convertView.getTag();
        }
        holder.setText(items.get(position));
        return itemView;
    }
}
