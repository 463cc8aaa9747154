/*
 * Wraps one user move for a list, with selection and expansion flags and an optional like entry.
 * Equality and hashing go by the move's id, so two items for the same move compare equal whatever
 * their flags.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.features.likes.LikeEntry;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.StringUtils;

public class MoveItem {

    private UserMove move;
    private boolean selected;
    private boolean expanded;
    private LikeEntry like;

    public MoveItem(UserMove move) {
        this.move = move;
    }

    @Nullable
    public LikeEntry getLike() {
        return like;
    }

    public UserMove getMove() {
        return move;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MoveItem) {
            UserMove otherMove = ((MoveItem) obj).getMove();
            UserMove thisMove = this.getMove();
            // Two items without a move are equal; an item without a move never equals one with a
            // move.
            if (otherMove == null) {
                return thisMove == null;
            }
            // A null id on the other move becomes "" before equals, so that side never throws; a
            // null id on this move then makes the result false.
            return thisMove != null && StringUtils.nullToEmpty(otherMove.getId()).equals(thisMove.getId());
        }

        return false;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLike(LikeEntry like) {
        this.like = like;
    }

    @Override
    public int hashCode() {
        final UserMove move = getMove();
        if (move == null) {
            // Items without a move, or whose move has no id, all hash to 1.
            return 1;
        }
        final String id = move.getId();
        return id == null ? 1 : id.hashCode();
    }

    /** Whether this move waits for another upload attempt; feed moves come from the server, so none do. */
    public boolean hasRetry() {
        return false;
    }
}
