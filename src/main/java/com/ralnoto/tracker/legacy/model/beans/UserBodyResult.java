package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserBodyResult {
    public List<BodyDatum> data;
    public List<Link> links;

    public List<BodyDatum> getData() {
        return data;
    }

    public void setData(List<BodyDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
