package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class MeFeelingsResult {
    public List<Feelings> data;
    public List<Link> links;

    public List<Feelings> getData() {
        return data;
    }

    public void setData(List<Feelings> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
