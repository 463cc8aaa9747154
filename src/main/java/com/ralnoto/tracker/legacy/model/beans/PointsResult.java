package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class PointsResult {
    public List<PointDatum> data;
    public List<Link> links;

    public List<PointDatum> getData() {
        return data;
    }

    public void setData(List<PointDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
