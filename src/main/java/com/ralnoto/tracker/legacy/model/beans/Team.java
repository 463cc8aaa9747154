/*
 * Holds a team's id, kind, name and links, filled field by field through setters or the fluent
 * TeamBuilder.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Team {
    public String id;
    public String kind;
    public String name;
    public List<Link> links;

    public Team() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * TeamBuilder keeps one Team from the moment it is created; each call changes it and returns
     * the builder, and build hands out that same instance, so reusing the builder changes a Team
     * already built.
     */
    public static class TeamBuilder {
        private final Team built = new Team();

        public TeamBuilder id(String id) {
            built.id = id;
            return this;
        }

        public TeamBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public TeamBuilder name(String name) {
            built.name = name;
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
