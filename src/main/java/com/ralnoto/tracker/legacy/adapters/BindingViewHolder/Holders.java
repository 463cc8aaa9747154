package com.ralnoto.tracker.legacy.adapters.BindingViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.mitefen.R;
import com.ralnoto.tracker.legacy.activities.GoalsListActivity;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;

/**
 * The row holders of the goal notification lists: header, notification, summary, footer and
 * action rows.
 */
public final class Holders {

    private Holders() {
    }

    /**
     * A row whose whole view takes one click listener.
     */
    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void setClickListener(@Nullable View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }
    }

    /**
     * The list header; its title text is set by the adapter.
     */
    public static class NotificationHeaderHolder extends BaseHolder {
        private final TextView titleView;

        public NotificationHeaderHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.header_title);
        }

        @Nullable
        public TextView getTitleView() {
            return titleView;
        }
    }

    /**
     * One goal: its title and its progress text.
     */
    public static class NotificationItemHolder extends BaseHolder {
        private final TextView titleView;
        private final TextView progressView;

        public NotificationItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            progressView = itemView.findViewById(R.id.progress_text);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setProgressText(String progressText) {
            progressView.setText(progressText);
        }
    }

    /**
     * The number of completed goals, above the link to see them all.
     */
    public static class SummaryHolder extends BaseHolder {
        private final TextView summaryText;

        public SummaryHolder(@NonNull View itemView) {
            super(itemView);
            summaryText = itemView.findViewById(R.id.summaryText);
        }

        public void bind(int completedCount) {
            summaryText.setText(String.valueOf(completedCount));
        }
    }

    /**
     * The closing row of the list.
     */
    public static class FooterHolder extends BaseHolder {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void release() {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * The row that opens the goals of all categories, to start a new goal.
     */
    public static class ActionHolder extends BaseHolder {
        public ActionHolder(@NonNull View itemView) {
            super(itemView);
            itemView.findViewById(R.id.action_button).setOnClickListener(v ->
                    GoalsListActivity.start(v.getContext(), Category.ALL_GOALS_CATEGORIES.getCategoryString()));
        }

        public void release() {
            itemView.findViewById(R.id.action_button).setOnClickListener(null);
        }
    }
}
