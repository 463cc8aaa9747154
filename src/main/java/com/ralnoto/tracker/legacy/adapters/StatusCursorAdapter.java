/*
 * Shows status rows from a cursor with Key, Name and Icon columns, with sticky headers above
 * positions 0 and 5 while enabled is true. For route activities a tinted checkbox appears whose
 * state mirrors the per-key unchecked flag in the app settings, and toggling it writes the flag
 * back. Clicking a row marks its key as checked, posts a ChangeStatusEvent and calls the static
 * change listener. Each holder's updating flag keeps checkbox changes made in code from being
 * written to settings.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder.BindingHolder;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.TextBannerBinding;
import com.ralnoto.tracker.legacy.model.events.ChangeStatusEvent;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import de.greenrobot.event.EventBus;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

/**
 * Lists statuses; route activities additionally get a checkable box.
 */
public class StatusCursorAdapter extends CursorRecyclerAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<BindingHolder> {

    /**
     * Static, so every holder reaches it without an adapter reference, and each new adapter
     * replaces the listener for all holders.
     */
    public static StatusChangeListener changeListener;
    /**
     * When false, getHeaderId returns -1 for every position.
     */
    public Boolean enabled = true;

    public StatusCursorAdapter(StatusChangeListener listener, Cursor cursor) {
        super(cursor);
        changeListener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        // Only positions 0 and 5 get a header id, which is their own position; every other
        // position returns -1.
        if (!enabled) {
            return -1;
        } else {
            if (position == 0) {
                return position;
            } else if (position == 5) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        // Nothing is bound for a null or empty cursor. A missing column throws from
        // getColumnIndexOrThrow.
        if (cursor != null && cursor.getCount() > 0) {
            int colKey = cursor.getColumnIndexOrThrow("Key");
            int colName = cursor.getColumnIndexOrThrow("Name");

            String nameString = cursor.getString(colName);

            StatusViewHolder statusViewHolder = (StatusViewHolder) holder;
            statusViewHolder.nameView.setText(nameString);
            int colIcon = cursor.getColumnIndexOrThrow("Icon");
            String icon = cursor.getString(colIcon);
            statusViewHolder.iconView.setIconCode(icon);

            String key = cursor.getString(colKey);

            // bind stores the key and sets the checkbox from settings before the route check
            // decides whether the checkbox is shown.
            statusViewHolder.bind(key);

            try {
                if (LegacyDbUtils.isRouteActivity(statusViewHolder.key)) {
                    Context ctx = statusViewHolder.checkBox.getContext();
                    Drawable checkedDrawable = ViewUtils.wrapAndTintDrawable(ctx, ResourceIds2.checkedStatusBackground,
                            ThemeManager.getColorResId(ctx, ResourceIds.checkedStatusTint));
                    StateListDrawable drawable = new StateListDrawable();
                    // The checked state is added before the empty state set, because an empty set
                    // matches any state and a StateListDrawable uses the first state that matches.
                    drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
                    drawable.addState(new int[]{}, ctx.getResources().getDrawable(ResourceIds2.uncheckedStatusBackground));
                    statusViewHolder.checkBox.setBackground(drawable);
                    statusViewHolder.checkBox.setVisibility(View.VISIBLE);
                    // updating is raised around setChecked so onCheckedChanged returns early
                    // instead of saving the value it was just given.
                    statusViewHolder.updating = true;
                    if (TrackerApplication.getInstance().getSettings().isStatusUnchecked(statusViewHolder.key)) {
                        statusViewHolder.checkBox.setChecked(false);
                    } else {
                        statusViewHolder.checkBox.setChecked(true);
                    }
                    statusViewHolder.updating = false;
                } else {
                    statusViewHolder.checkBox.setVisibility(View.GONE);
                }
            } catch (LegacyDbUtils.NotFoundException e) {
                // A key the database does not know hides the checkbox and is logged, so the bind
                // does not fail.
                statusViewHolder.checkBox.setVisibility(View.GONE);
                ErrorReporter.logException(e);
            }

        }
    }

    @Override
    public void onBindHeaderViewHolder(BindingHolder holder, int pos) {
        TextBannerBinding binding = (TextBannerBinding) holder.getBinding();
        TextView textView = binding.textView;
        textView.setText(textView.getContext().getString(StringIds.statusesHeader));
        // The header text is set again on every bind because header holders are reused; the header
        // at position 5 gets the second text.
        if (pos == 5) {
            binding.textView.setText(textView.getContext().getString(StringIds.moreStatusesHeader));
        }
    }

    @Override
    public BindingHolder onCreateHeaderViewHolder(ViewGroup view) {
        return BindingHolder.create(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds3.statusItem, parent, false);
        //return holder
        return new StatusViewHolder(itemView);
    }

    public static class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public interface ClickHandler {

            void handle(View view);
        }

        final TextView nameView;
        final ActivityTypeIconView iconView;
        final CheckBox checkBox;

        boolean updating = false;
        String key;

        /**
         * Row clicks go through this handler. It is public, so it can be replaced; by default it
         * calls onRemoveClick.
         */
        public StatusViewHolder.ClickHandler clickHandler = this::onRemoveClick;

        public StatusViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ViewIds.statusName);
            iconView = (ActivityTypeIconView) itemView.findViewById(ViewIds.statusIcon);
            checkBox = (CheckBox) itemView.findViewById(ViewIds.statusCheckBox);

            checkBox.setOnCheckedChangeListener(this::onCheckedChanged);

            itemView.setOnClickListener(this);
        }

        /**
         * Marks the key checked, then posts the event and calls the static listener, which an
         * adapter must have set by then.
         */
        private void onRemoveClick(View clickedView) {
            TrackerApplication.getInstance().getSettings().setStatusChecked(key);
            EventBus.getDefault().post(new ChangeStatusEvent(true, key));
            changeListener.onStatusChanged();
        }

        /**
         * User toggles write the flag straight to settings; checked and unchecked go to separate
         * setters.
         */
        private void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (updating) {
                return;
            }
            if (isChecked) {
                TrackerApplication.getInstance().getSettings().setStatusChecked(key);
            } else {
                TrackerApplication.getInstance().getSettings().setStatusUnchecked(key);
            }
        }

        public void bind(String key) {
            this.key = key;
            this.updating = true;

            checkBox.setChecked(!TrackerApplication.getInstance().getSettings().isStatusUnchecked(key));

            updating = false;

        }

        @Override
        public void onClick(View v) {
            clickHandler.handle(v);
        }
    }

    public interface StatusChangeListener {

        void onStatusChanged();
    }

}
