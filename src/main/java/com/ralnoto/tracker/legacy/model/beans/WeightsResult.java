package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class WeightsResult {
    public List<Weight> data;
    public List<Link> links;

    public List<Weight> getData() {
        return data;
    }

    public void setData(List<Weight> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
