/*
 * Binds a cursor of groups to clickable text rows that show the displayName column, and reports
 * clicks by adapter position to an optional listener. getGroupId reads the groupId column at a
 * position, so callers can turn a reported position into an id.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.databinding.TextItemBinding;

public class GroupCursorAdapter extends CursorRecyclerAdapter<GroupCursorAdapter.GroupViewHolder> {

    private LayoutInflater inflater;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private GroupCursorAdapter.OnItemClickListener listener;

    public GroupCursorAdapter(@Nullable Cursor cursor) {
        super(cursor);
    }

    /**
     * Moves the shared cursor to the position; returns an empty string when the position is out of
     * range.
     */
    public String getGroupId(final int position) {
        Cursor cursor = getCursor();
        if (cursor.moveToPosition(position)) {
            return cursor.getString(
                    cursor.getColumnIndex("groupId"));
        }

        return "";
    }

    @Override
    public void bindViewHolder(GroupCursorAdapter.GroupViewHolder holder, Cursor cursor) {
        // Reads the display name from whatever row the cursor is on when this is called.
        String displayNameString = cursor.getString(cursor.getColumnIndex("displayName"));
        holder.getBinding().setText(displayNameString);
    }

    @Override
    public GroupCursorAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused after that.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new GroupCursorAdapter.GroupViewHolder(this,
                (TextItemBinding) DataBindingUtil.inflate(inflater, ResourceIds3.textItem, parent, false));
    }

    public void setListener(GroupCursorAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public static class GroupViewHolder extends BindingViewHolder<TextItemBinding> implements View.OnClickListener {

        GroupCursorAdapter adapter;

        public GroupViewHolder(GroupCursorAdapter adapter, TextItemBinding binding) {
            super(binding);
            this.adapter = adapter;
            binding.getRoot().setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (adapter.listener != null) {
                // Nothing happens when no listener is set. The position can be
                // RecyclerView.NO_POSITION while the row is being removed.
                adapter.listener.onItemClick(getAdapterPosition());
            }
        }
    }
}
