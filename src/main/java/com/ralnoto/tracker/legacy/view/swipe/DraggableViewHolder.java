/*
 * Base holder with three hooks that ReorderSwipeCallback calls: onItemSelected when a drag or
 * swipe starts, onItemClear when it ends, and isDragEnabled to allow dragging.
 */
package com.ralnoto.tracker.legacy.view.swipe;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class supports drag & drop features.
 */
public abstract class DraggableViewHolder extends RecyclerView.ViewHolder {
    public DraggableViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public abstract void onItemSelected();

    public abstract void onItemClear();

    public abstract boolean isDragEnabled();

}
