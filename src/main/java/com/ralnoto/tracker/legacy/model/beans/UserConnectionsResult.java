package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class UserConnectionsResult {
    public List<ConnectionDatum> data;
    public List<Link> links;

    public List<ConnectionDatum> getData() {
        return data;
    }

    public void setData(List<ConnectionDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
