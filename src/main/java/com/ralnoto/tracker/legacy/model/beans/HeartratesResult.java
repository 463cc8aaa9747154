package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class HeartratesResult {
    public List<HeartrateDatum> data;
    public List<Link> links;

    public List<HeartrateDatum> getData() {
        return data;
    }

    public void setData(List<HeartrateDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
