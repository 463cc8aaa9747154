package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * One row per completed achievement, each tier on its own row, under the styled title row.
 */
public class CompletedAchievementsAdapter extends BaseAchievementsAdapter {

    public CompletedAchievementsAdapter(Context context) {
        super(context);
    }

    /**
     * Keeps the earned tiers only (as AchievementsAdapter does): one without an earned time is still
     * upcoming, and its row would have no date to show.
     */
    @Override
    public void replaceAll(Collection<AchievementsList.Datum> collection) {
        List<AchievementsList.Datum> earned = new ArrayList<>();
        for (AchievementsList.Datum datum : collection) {
            if (!StringUtils.isEmptyText(datum.getEarnedTime())) {
                earned.add(datum);
            }
        }
        super.replaceAll(earned);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchievementViewHolder) {
            // The holder fills only a wrapped datum; each tier is its own row, so no children.
            EarnedAchievementsActivity.DatumWrapper wrapper = new EarnedAchievementsActivity.DatumWrapper(getItem(position));
            wrapper.setChildren(Collections.emptyList());
            ((AchievementViewHolder) holder).bind(wrapper);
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
