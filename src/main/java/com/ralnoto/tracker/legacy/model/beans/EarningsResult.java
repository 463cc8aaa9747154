package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class EarningsResult {
    public List<Earnings> data;
    public List<Link> links;

    public List<Earnings> getData() {
        return data;
    }

    public void setData(List<Earnings> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
