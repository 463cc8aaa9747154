package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Circle {
    public List<Link> links;

    public Circle() {
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class Builder {
        private final Circle built = new Circle();

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Circle build() {
            return built;
        }
    }
}
