package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class TotalPointsResult {
    public List<TotalPointsDatum> data;
    public List<Link> links;

    public List<TotalPointsDatum> getData() {
        return data;
    }

    public void setData(List<TotalPointsDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
