package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ArticleCategoriesResult {
    public List<ArticleCategory> data;
    public List<Link> links;

    public List<ArticleCategory> getData() {
        return data;
    }

    public void setData(List<ArticleCategory> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
