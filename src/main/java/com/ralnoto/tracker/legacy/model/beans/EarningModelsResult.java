package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class EarningModelsResult {
    public List<EarningModels> data;
    public List<Link> links;

    public List<EarningModels> getData() {
        return data;
    }

    public void setData(List<EarningModels> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
