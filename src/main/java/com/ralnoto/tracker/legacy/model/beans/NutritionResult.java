package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class NutritionResult {
    public List<NutritionDatum> data;
    public List<Link> links;

    public List<NutritionDatum> getData() {
        return data;
    }

    public void setData(List<NutritionDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
