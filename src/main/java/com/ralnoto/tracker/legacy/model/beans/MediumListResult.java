package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class MediumListResult {
    public List<Medium> data;
    public List<Link> links;

    public List<Medium> getData() {
        return data;
    }

    public void setData(List<Medium> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
