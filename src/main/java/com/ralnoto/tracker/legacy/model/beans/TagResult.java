package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class TagResult {
    public List<Tag> data;
    public List<Link> links;

    public List<Tag> getData() {
        return data;
    }

    public void setData(List<Tag> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
