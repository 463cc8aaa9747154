/*
 * Shows a list of strings, one text row per entry, reusing row views through a holder kept in each
 * view's tag. The row count comes from the given list, which is stored as passed.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ViewIds;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private List<String> items;

    private LayoutInflater inflater;

    public StringListAdapter(final Context context, final List<String> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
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

    /**
     * A new row is inflated only when there is no convertView; a reused view gives back its holder
     * from its tag, and only the text changes.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        View itemView = convertView;
        if (convertView == null) {
            itemView = inflater.inflate(LayoutIds.string_list_item, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        holder.setText(items.get(position));

        return itemView;
    }

    public static class ItemViewHolder {
        private TextView label;

        /**
         * Stores itself as the view's tag so getView can get it back when the view is reused.
         */
        public ItemViewHolder(final View itemView) {
            itemView.setTag(this);
            this.label = itemView.findViewById(ViewIds.item_text);
        }

        public void setText(String text) {
            label.setText(text);
        }
    }
}
