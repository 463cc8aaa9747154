package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class EarnedAchievementsCount {
    public Integer count;
    public List<Link> links;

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

    public List<AchievementsList.Datum> data;

    public void setData(List<AchievementsList.Datum> data) {
        this.data = data;
    }

    /**
     * Counts the achievements of data that are earned at or after sinceTime (an ISO time; null or
     * empty counts every earned one). Without data there is nothing to count.
     */
    public int getCount(String sinceTime) throws AchievementsList.NoGoalsCountException {
        if (data == null) {
            throw new AchievementsList.NoGoalsCountException("no achievements to count");
        }
        org.joda.time.DateTime since = sinceTime == null || sinceTime.isEmpty() ? null : new org.joda.time.DateTime(sinceTime);
        int earned = 0;
        for (AchievementsList.Datum datum : data) {
            if (datum.getEarnedTime() != null && (since == null || !new org.joda.time.DateTime(datum.getEarnedTime()).isBefore(since))) {
                earned++;
            }
        }
        return earned;
    }
}
