package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ArticlesResult {
    public List<Article> data;
    public List<Link> links;

    public List<Article> getData() {
        return data;
    }

    public void setData(List<Article> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
