/*
 * Adapter for a RecyclerView of AchievementItem rows. A caller hands it a list through
 * setAchievements. Each row is inflated from the upcoming-achievement item layout, and the nested
 * holder fills in a title and an icon code from its item. Tapping a row opens
 * UpcomingAchievementsActivity, whichever item the row shows.
 */
package com.ralnoto.tracker.legacy.features.achievements;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import java.util.ArrayList;
import java.util.List;

class AchievementsAdapter extends RecyclerView.Adapter<AchievementsAdapter.AchievementViewHolder> {

    /// data
    private List<AchievementItem> achievements = new ArrayList<>();

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return achievements.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AchievementViewHolder holder, int position) {
        // RecyclerView supplies position within 0..getItemCount()-1 of the list currently held.
        AchievementItem achievementItem = achievements.get(position);
        holder.bind(achievementItem);
    }

    @NonNull
    @Override
    public AchievementViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View v =
            LayoutInflater.from(viewGroup.getContext())
                .inflate(ResourceIds3.item_upcoming_achievement, viewGroup, false);

        return new AchievementViewHolder(v);
    }

    /**
     * Keeps the caller's list reference rather than a copy and triggers no redraw, so the caller
     * must call notifyDataSetChanged afterwards, as the fragment does.
     */
    void setAchievements(@NonNull List<AchievementItem> achievements) {
        this.achievements = achievements;
    }

    class AchievementViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        private ActivityTypeIconView icon;
        private FenveriaTextView title;

        /**
         * Looks up both child views once per holder, so bind does no view searches while
         * scrolling.
         */
        AchievementViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(ViewIds.achievement_icon);
            title = itemView.findViewById(ViewIds.achievement_title);
        }

        private void bind(@NonNull AchievementItem achievementItem) {
            // A null title or icon code is turned into an empty string before it reaches the view.
            title.setText(StringUtils.nullToEmpty(achievementItem.getTitle()));
            icon.setIconCode(StringUtils.nullToEmpty(achievementItem.getIcon()));
            // The listener is set again on every bind. It ignores the bound item and always opens
            // the upcoming list.
            itemView.setOnClickListener(
                    view -> BaseAchievementsActivity.startActivity(view.getContext(), UpcomingAchievementsActivity.class));
        }
    }
}
