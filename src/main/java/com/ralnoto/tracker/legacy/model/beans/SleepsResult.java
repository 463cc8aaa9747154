package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class SleepsResult {
    public List<SleepsDatum> data;
    public List<Link> links;

    public List<SleepsDatum> getData() {
        return data;
    }

    public void setData(List<SleepsDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
