package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class LifestylesResult {
    public List<LifestylesDatum> data;
    public List<Link> links;

    public List<LifestylesDatum> getData() {
        return data;
    }

    public void setData(List<LifestylesDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
