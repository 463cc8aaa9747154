package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BMIDatum {
    public String time;
    public List<Link> links;
    public Double bmi;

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

    public Double getBmi() {
        return bmi;
    }

    public void setBmi(Double bmi) {
        this.bmi = bmi;
    }
}
