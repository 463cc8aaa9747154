package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CommentsResult {
    public List<Comment> data;
    public List<Link> links;

    public List<Comment> getData() {
        return data;
    }

    public void setData(List<Comment> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
