package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;

/**
 * One row per completed achievement, each tier on its own row, under the styled title row.
 */
public class CompletedAchievementsAdapter extends AchievementsAdapter2 {

    public CompletedAchievementsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchievementViewHolder) {
            ((AchievementViewHolder) holder).bind(getItem(position));
        }
        if (holder instanceof StyledTextHolder) {
            ((StyledTextHolder) holder).setPrefixedText(title);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type -3 is the styled text row. Every other type is an achievement row.
        if (viewType != -3) {
            return new AchievementViewHolder(inflater.inflate(ResourceIds3.achievementItem, parent, false));
        } else {
            return new StyledTextHolder(inflater.inflate(ResourceIds3.achievementTextItem, parent, false));
        }
    }
}
