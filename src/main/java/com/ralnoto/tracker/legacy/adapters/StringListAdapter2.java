package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of strings, one inflated row per string, keeping each row's view holder in the
 * view's tag for reuse. The list can be swapped with setItems, which does not notify the view, and
 * it must not be null because getCount and getView read it directly.
 */
public class StringListAdapter2 extends BaseAdapter {
    private List<String> items = new ArrayList<>();
    private LayoutInflater inflater;

    public StringListAdapter2(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Nullable
    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public static class ItemViewHolder {
        private TextView label;

        public ItemViewHolder(View view) {
            // The holder stores itself as the tag so getView can fetch it from a recycled view
            // instead of looking up the label again.
            view.setTag(this);
            label = view.findViewById(ViewIds.string_item_text);
        }

        public void bindText(String item) {
            label.setText(item);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ItemViewHolder holder;

        // Rows are inflated only here, so a recycled view's tag is always an ItemViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.row_string, parent, false);
            holder = new ItemViewHolder(convertView);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.bindText(items.get(position));

        return convertView;
    }
}
