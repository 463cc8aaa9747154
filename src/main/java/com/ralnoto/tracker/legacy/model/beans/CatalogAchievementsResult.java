package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogAchievementsResult {
    public List<AchievementsList.Datum> data;
    public List<Link> links;

    public List<AchievementsList.Datum> getData() {
        return data;
    }

    public void setData(List<AchievementsList.Datum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
