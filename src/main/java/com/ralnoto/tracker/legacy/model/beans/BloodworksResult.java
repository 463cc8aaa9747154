package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BloodworksResult {
    public List<BloodworkDatum> data;
    public List<Link> links;

    public List<BloodworkDatum> getData() {
        return data;
    }

    public void setData(List<BloodworkDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
