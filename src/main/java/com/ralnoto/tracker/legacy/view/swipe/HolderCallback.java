/*
 * Declares hooks to bind a draggable holder and to clear the selection.
 */
package com.ralnoto.tracker.legacy.view.swipe;

public interface HolderCallback {
    void bindHolder(DraggableViewHolder viewHolder);


    void clearSelection();
}
