package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class GroupsResult {
    public List<Group> data;
    public List<Link> links;

    public List<Group> getData() {
        return data;
    }

    public void setData(List<Group> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
