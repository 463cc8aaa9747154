package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UriResult {
    public List<Uri> data;
    public List<Link> links;

    public List<Uri> getData() {
        return data;
    }

    public void setData(List<Uri> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
