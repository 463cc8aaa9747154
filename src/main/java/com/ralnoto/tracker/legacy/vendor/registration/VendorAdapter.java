/*
 * Binds a list of VendorItem rows to a RecyclerView, showing a flag icon looked up from each key,
 * the label and the detail. The adapter keeps one selected position and marks that row selected
 * when binding. A click reports the item to OnVendorSelectedListener, then moves the selection and
 * rebinds the old and new rows.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.List;

class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorViewHolder> {
    @NonNull
    private List<VendorItem> items;
    @NonNull
    private OnVendorSelectedListener listener;
    /**
     * Index of the highlighted row; a negative value means none, since a click rebinds the old row
     * only when it is at least 0.
     */
    private int selectedPosition;

    VendorAdapter(@NonNull List<VendorItem> items, int selectedPosition, @NonNull OnVendorSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(VendorViewHolder holder, int position) {
        VendorItem item = items.get(position);
        int flagResId = ViewUtils.getFlagResourceId(item.key, holder.itemView.getContext());
        // A lookup that finds no flag passes 0 to setImageResource, which clears the icon so a
        // recycled view shows no stale flag.
        holder.iconView.setImageResource(flagResId > 0 ? flagResId : 0);
        holder.nameView.setText(item.label);
        holder.detailView.setText(item.detail);
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public VendorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(ResourceIds3.resourceU, parent, false);
        return new VendorViewHolder(itemView);
    }

    /**
     * Only stores the index; the caller must refresh the rows itself for the highlight to move.
     */
    void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    class VendorViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView detailView;

        public VendorViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(ViewIds.gd);
            nameView = itemView.findViewById(ViewIds.fd);
            detailView = itemView.findViewById(ViewIds.ed);
            itemView.setOnClickListener(v -> onItemClicked(v));
        }

        private void onItemClicked(View v) {
            listener.onVendorSelected(items.get(getAdapterPosition()));
            if (selectedPosition >= 0) {
                VendorAdapter.this.notifyItemChanged(selectedPosition);
            }
            selectedPosition = getAdapterPosition();
            VendorAdapter.this.notifyItemChanged(selectedPosition);
        }
    }

    interface OnVendorSelectedListener {
        void onVendorSelected(VendorItem item);
    }
}
