package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BrandingResult {
    public List<Branding> data;
    public List<Link> links;

    public List<Branding> getData() {
        return data;
    }

    public void setData(List<Branding> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
