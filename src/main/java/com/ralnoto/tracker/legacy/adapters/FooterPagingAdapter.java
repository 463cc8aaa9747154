/*
 * Base RecyclerView adapter that keeps a list of items plus an optional footer row after them,
 * counted by getItemCount and marked by its view type. Each mutator changes the list and then
 * sends the matching change notification. showFooter and hideFooter insert or remove the last
 * position.
 */
package com.ralnoto.tracker.legacy.adapters;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class FooterPagingAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private List<T> items = new ArrayList<>();

    protected boolean footerVisible = true;

    public T getItem(int position) {
        // Out-of-range positions, including the footer's, return null.
        return (position < 0 || position >= items.size()) ? null : items.get(position);
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        if (collection != null) {
            // oldSize leaves out the footer, so the inserted range starts where the first new item
            // lands. For example, 3 items plus the footer give a count of 4 and oldSize 3; adding
            // 2 reports positions 3 and 4, and the footer moves to 5.
            int oldSize = getItemCount() - (footerVisible ? 1 : 0);
            items.addAll(collection);
            notifyItemRangeInserted(oldSize, collection.size());
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerVisible ? 1 : 0);
    }

    // Integer.MIN_VALUE marks the footer row
    @Override
    public int getItemViewType(int position) {
        return (footerVisible && position == getItemCount() - 1) ? Integer.MIN_VALUE : -1;
    }

    public List<T> getItems() {
        return items == null ? new ArrayList<>() : items;
    }

    public void hideFooter() {
        if (footerVisible) {
            // The footer is still the last position here, because the flag is only cleared
            // afterwards.
            int position = Math.max(0, getItemCount() - 1);
            footerVisible = false;
            notifyItemRemoved(position);
        }
    }

    public void remove(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void replaceAll(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void showFooter() {
        if (!footerVisible) {
            // The count is read before the flag is set, so the position equals the item count,
            // which is where the footer appears.
            int position = getItemCount();
            footerVisible = true;
            notifyItemInserted(position);
        }
    }

    /**
     * Drops all items; subclasses that keep per-item state clear it here too.
     */
    public void clear() {
        clearItems();
    }
}
