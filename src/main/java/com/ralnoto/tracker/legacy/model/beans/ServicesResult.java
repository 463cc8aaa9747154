package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ServicesResult {
    public List<ServiceDatum> data;
    public List<Link> links;

    public List<ServiceDatum> getData() {
        return data;
    }

    public void setData(List<ServiceDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
