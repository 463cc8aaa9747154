/*
 * Shows a list of DetailItem rows, each with a primary and a secondary text. addItems appends to
 * the list and clearItems empties it, and each change redraws every row.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.holders.DetailItem;

import java.util.ArrayList;
import java.util.List;

public class TextPairAdapter extends RecyclerView.Adapter<TextPairAdapter.TextPairViewHolder> {

    private List<DetailItem> items = new ArrayList<>();

    /**
     * Every position gets its own view type, so a holder made for one position is never reused at
     * another; onCreateViewHolder ignores the type and inflates the same layout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(List<DetailItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TextPairViewHolder holder, int position) {
        final DetailItem item = items.get(position);
        holder.primaryView.setText(item.getPrimaryText());
        holder.secondaryView.setText(item.getSecondaryText());
    }

    @Override
    public TextPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextPairViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.textPairItem, parent, false));
    }

    /**
     * Finds the two text views once, when the row is created, so binding only sets their text.
     */
    class TextPairViewHolder extends RecyclerView.ViewHolder {

        private TextView primaryView;
        private TextView secondaryView;

        public TextPairViewHolder(View itemView) {
            super(itemView);
            primaryView = (TextView) itemView.findViewById(ViewIds.primaryText);
            secondaryView = (TextView) itemView.findViewById(ViewIds.secondaryText);
        }
    }

}
