/*
 * Receives reorder and dismiss requests by adapter position; ReorderSwipeCallback checks
 * canMoveItem before each moveItem.
 */
package com.ralnoto.tracker.legacy.view.swipe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchAdapter {
    boolean moveItem(int fromPosition, int toPosition);

    void dismissItem(int position);

    boolean canMoveItem(@NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target);

}
