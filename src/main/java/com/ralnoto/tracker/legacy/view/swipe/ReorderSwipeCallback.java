/*
 * Connects ItemTouchHelper to an ItemTouchAdapter. Drag moves are checked with canMoveItem and
 * then applied with moveItem by adapter position, and swipes call dismissItem. DraggableViewHolder
 * rows are told when an interaction starts and ends, and whether they may be dragged. Long-press
 * dragging is off, so drags start only when code calls ItemTouchHelper.startDrag.
 */
package com.ralnoto.tracker.legacy.view.swipe;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and swipe callback that forwards moves and swipes to an {@link ItemTouchAdapter}.
 */
public class ReorderSwipeCallback extends ItemTouchHelper.Callback {
    private final ItemTouchAdapter listener;

    public ReorderSwipeCallback(@NonNull ItemTouchAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity on the row when the interaction ends.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof DraggableViewHolder) {
            ((DraggableViewHolder) viewHolder).onItemClear();
        }
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions unless a DraggableViewHolder opts out, and other
        // holders always get drag; no swipe directions are granted here.
        int dragFlags = (ItemTouchHelper.UP | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);

        if (viewHolder instanceof DraggableViewHolder) {
            if (!((DraggableViewHolder) viewHolder).isDragEnabled()) {
                dragFlags = 0;
            }
        }

        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                          @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // Returning false keeps the dragged item in place; once the move is allowed, moveItem's
        // result is not used.
        if (!listener.canMoveItem(source, target)) {
            return false;
        }

        listener.moveItem(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // In the idle state the interaction has ended and the holder is null, so the selection
        // hook only runs when a drag or swipe starts.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DraggableViewHolder) {
                ((DraggableViewHolder) viewHolder).onItemSelected();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
        listener.dismissItem(holder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
