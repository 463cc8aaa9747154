package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class FinancialScoreResult {
    public List<FinancialScore> data;
    public List<Link> links;

    public List<FinancialScore> getData() {
        return data;
    }

    public void setData(List<FinancialScore> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
