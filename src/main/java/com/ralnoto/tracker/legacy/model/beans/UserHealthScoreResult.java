package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserHealthScoreResult {
    public List<DatumHealthScores> data;
    public List<Link> links;

    public List<DatumHealthScores> getData() {
        return data;
    }

    public void setData(List<DatumHealthScores> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
