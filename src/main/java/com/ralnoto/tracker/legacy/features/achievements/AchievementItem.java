package com.ralnoto.tracker.legacy.features.achievements;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;

/**
 * A row of the achievement lists: the user's achievement, how far it is reached (value over the
 * catalog target, 0 when unknown), the catalog icon and the title shown.
 */
public class AchievementItem {

    private final AchievementsList.Datum achievement;
    private final Double score;
    private final String icon;
    private final String title;

    public AchievementItem(AchievementsList.Datum achievement, @Nullable Double score, String icon, String title) {
        this.achievement = achievement;
        this.score = score;
        this.icon = icon;
        this.title = title;
    }

    public AchievementsList.Datum getAchievement() {
        return achievement;
    }

    @Nullable
    public Double getScore() {
        return score;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
