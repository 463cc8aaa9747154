package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class CatalogActivityResult {
    public List<CatalogActivityResult.Datum> data;
    public List<Link> links;

    public List<CatalogActivityResult.Datum> getData() {
        return data;
    }

    public void setData(List<CatalogActivityResult.Datum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
