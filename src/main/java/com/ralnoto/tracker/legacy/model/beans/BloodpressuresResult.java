package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BloodpressuresResult {
    public List<BloodPressureDatum> data;
    public List<Link> links;

    public List<BloodPressureDatum> getData() {
        return data;
    }

    public void setData(List<BloodPressureDatum> data) {
        this.data = data;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }
}
