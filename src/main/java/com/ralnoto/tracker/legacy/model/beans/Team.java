package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Team {
    public String id;
    public List<Link> links;

    public Team() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public static class TeamBuilder {
        private final Team built = new Team();

        public TeamBuilder id(String id) {
            built.id = id;
            return this;
        }

        public TeamBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Team build() {
            return built;
        }
    }
}
