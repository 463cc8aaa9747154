package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class HeartrateDatum {
    public String time;
    public List<Link> links;
    public Double resting;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Double getResting() {
        return resting;
    }

    public void setResting(Double resting) {
        this.resting = resting;
    }
}
