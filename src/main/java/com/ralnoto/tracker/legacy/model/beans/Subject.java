/*
 * Holds an id, a kind string and links for a subject, filled through setters or the fluent
 * SubjectBuilder, with a Kind enum listing the texts user, group and tenant.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Subject {
    public String id;
    public String kind;
    public List<Link> links;

    public Subject() {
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

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Each call sets a field on one shared instance and returns the builder; build returns that
     * same instance, so later builder calls still change it.
     */
    public static class SubjectBuilder {
        private final Subject built = new Subject();

        public SubjectBuilder id(String id) {
            built.id = id;
            return this;
        }

        public SubjectBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public SubjectBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Subject build() {
            return built;
        }
    }

    public enum Kind {
        USER("user"),
        GROUP("group"),
        TENANT("tenant");

        /**
         * Subject.kind is a plain String, so getKind gives the lowercase text that field holds
         * rather than the enum value itself.
         */
        private final String kind;

        Kind(String kind) {
            this.kind = kind;
        }

        public String getKind() {
            return kind;
        }
    }
}
