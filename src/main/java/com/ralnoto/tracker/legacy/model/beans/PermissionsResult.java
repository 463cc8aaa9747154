package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class PermissionsResult {
    public List<Permission> data;
    public List<Link> links;

    public List<Permission> getData() {
        return data;
    }

    public void setData(List<Permission> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
