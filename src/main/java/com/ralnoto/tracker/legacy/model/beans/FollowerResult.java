package com.ralnoto.tracker.legacy.model.beans;

import java.util.ArrayList;
import java.util.List;

public class FollowerResult {
    public List<FollowerBody> data;
    public List<Link> links;

    public List<FollowerBody> getData() {
        return data;
    }

    public void setData(List<FollowerBody> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }


    public void addData(List<FollowerBody> items) {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (items != null) {
            data.addAll(items);
        }
    }
}
