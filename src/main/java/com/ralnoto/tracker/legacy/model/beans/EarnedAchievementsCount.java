package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class EarnedAchievementsCount {
    public Integer count;
    public List<Link> links;
    public List<AchievementsList.Datum> data;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setData(List<AchievementsList.Datum> data) {
        this.data = data;
    }

    /**
     * The achievements earned after countTime; all earned ones when countTime is empty. The
     * server's ISO-8601 UTC times compare in time order as text. Without a list there is nothing
     * to count, which throws.
     */
    public int getCount(String countTime) throws AchievementsList.NoGoalsCountException {
        if (data == null) {
            throw new AchievementsList.NoGoalsCountException("No achievements to count");
        }
        int earned = 0;
        for (AchievementsList.Datum datum : data) {
            String earnedTime = datum.getEarnedTime();
            if (earnedTime != null && !earnedTime.isEmpty()
                    && (countTime == null || countTime.isEmpty() || earnedTime.compareTo(countTime) > 0)) {
                earned++;
            }
        }
        return earned;
    }
}
