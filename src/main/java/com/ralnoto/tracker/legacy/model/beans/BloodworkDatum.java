package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class BloodworkDatum {
    public String time;
    public List<Link> links;
    public String id;

    public BloodworkDatum() {
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class DatumBuilder {
        private final BloodworkDatum built = new BloodworkDatum();

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public BloodworkDatum build() {
            return built;
        }
    }
}
