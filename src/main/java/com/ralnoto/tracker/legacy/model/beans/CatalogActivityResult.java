package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogActivityResult {
    public List<CatalogActivityDatum> data;
    public List<Link> links;

    public List<CatalogActivityDatum> getData() {
        return data;
    }

    public void setData(List<CatalogActivityDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
