package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BMIsResult {
    public List<BMIDatum> data;
    public List<Link> links;

    public List<BMIDatum> getData() {
        return data;
    }

    public void setData(List<BMIDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
