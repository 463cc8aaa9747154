package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseResult whose items are Datum entries. It adds a builder, a constructor that can start with
 * an empty list, and a checked exception for a missing goals count.
 */
public class AchievementsList extends BaseResult<AchievementsList.Datum> {

    public AchievementsList() {
    }

    /**
     * The builder owns a single AchievementsList, and build returns that same object every time.
     * Setting data or links after build therefore changes lists that were already built.
     */
    public static class AchievementsListBuilder {
        private final AchievementsList built = new AchievementsList();

        public AchievementsListBuilder data(List<AchievementsList.Datum> data) {
            // The data and links fields come from BaseResult. The given list is stored as passed,
            // not copied here.
            built.data = data;
            return this;
        }

        public AchievementsListBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public AchievementsList build() {
            return built;
        }
    }


    /** With true the list starts out empty rather than absent. */
    public AchievementsList(boolean empty) {
        // With false, data is left as BaseResult initialises it. With true, an empty ArrayList is
        // assigned, so callers can iterate or add without a null check.
        if (empty) {
            data = new java.util.ArrayList<>();
        }
    }

    /** One achievement of the catalog or of the user. */
    public static class Datum {
        public String id;
        public String achievement;
        public String name;
        public String description;
        public String category;
        public String icon;
        /**
         * tier, value, targetValue and valid are boxed and stay null when absent. earnedTime, time
         * and modificationTime are plain strings and are not parsed here.
         */
        public Integer tier;
        public Double value;
        public Double targetValue;
        public String earnedTime;
        public String time;
        public List<Medium> media;
        public List<Link> links;
        public String key;
        public String kind;
        public String modificationTime;
        public Boolean valid;
        public String unit;
        public String action;

        /**
         * Only achievement, tier, earnedTime, value and icon have setters. The other fields are
         * set directly or through deserialisation.
         */
        public String getId() { return id; }
        public String getKey() { return key; }
        public String getKind() { return kind; }
        public String getModificationTime() { return modificationTime; }
        public Boolean getValid() { return valid; }
        public String getUnit() { return unit; }
        public String getAction() { return action; }
        public String getAchievement() { return achievement; }
        public void setAchievement(String achievement) { this.achievement = achievement; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public String getCategory() { return category; }
        public String getIcon() { return icon; }
        public Integer getTier() { return tier; }
        public void setTier(Integer tier) { this.tier = tier; }
        public Double getValue() { return value; }
        public Double getTargetValue() { return targetValue; }
        public String getEarnedTime() { return earnedTime; }
        public void setEarnedTime(String earnedTime) { this.earnedTime = earnedTime; }
        public String getTime() { return time; }
        public List<Medium> getMedia() { return media; }
        public List<Link> getLinks() { return links; }
        public void setValue(Double value) { this.value = value; }
        public void setIcon(String icon) { this.icon = icon; }
    }

    /** Thrown when a goals count is asked of a list that has none. */
    public static class NoGoalsCountException extends Exception {
        /**
         * A checked exception, so any method that declares it forces callers to handle it.
         */
        public NoGoalsCountException(String message) {
            super(message);
        }
    }
}
