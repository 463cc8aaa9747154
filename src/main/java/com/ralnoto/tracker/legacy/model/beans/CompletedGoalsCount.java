package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CompletedGoalsCount {
    public List<String> data;
    public List<Link> links;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
