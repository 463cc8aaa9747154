package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ArticleThemesResult {
    public List<ArticleTheme> data;
    public List<Link> links;

    public List<ArticleTheme> getData() {
        return data;
    }

    public void setData(List<ArticleTheme> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
