package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Aggregates {
    public List<Aggregate> data;
    public List<Link> links;

    public List<Aggregate> getData() {
        return data;
    }

    public void setData(List<Aggregate> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
