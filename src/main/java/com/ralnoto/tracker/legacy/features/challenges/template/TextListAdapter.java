/*
 * Adapts a list of strings for an AdapterView, one label row per string, reusing recycled rows
 * through a holder kept in each row's tag.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.LayoutIds;

import java.util.List;

public class TextListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private final List<String> items;

    public TextListAdapter(Context context, List<String> items) {
        // The list is kept by reference, so getCount and getView see later changes to it.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LabelViewHolder holder;

        // A new row stores its holder as its tag inside the LabelViewHolder constructor, which is
        // why the tag can be cast back when the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.textListLabelItem, parent, false);
            holder = new LabelViewHolder(convertView);
        } else {
            holder = (LabelViewHolder) convertView.getTag();
        }

        holder.bind(items.get(position));

        return convertView;
    }

    public static class LabelViewHolder {

        private TextView label;

        public LabelViewHolder(View view) {
            view.setTag(this);
            // The inflated root must itself be a TextView, because the whole row is cast to one.
            this.label = (TextView) view;
        }

        public void bind(String labelText) {
            label.setText(labelText);
        }
    }
}
