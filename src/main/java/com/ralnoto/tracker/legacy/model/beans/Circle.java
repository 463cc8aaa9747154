/*
 * Gson-mapped record holding a name, a relation, sharing, a public flag and links. It is filled
 * either by deserialization or through the fluent Builder.
 */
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

    /**
     * Every builder method writes into the single instance made at construction, and build hands
     * that instance out unchanged, so one Builder yields one shared object.
     */
    public static class Builder {
        private final Circle built = new Circle();

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Circle build() {
            return built;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder relation(String relation) {
            built.relation = relation;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder isPublic(Boolean thePublic) {
            built.thePublic = thePublic;
            return this;
        }
    }

    public String name;
    public String relation;
    public Sharing sharing;
    /**
     * Maps the JSON key public, which cannot be a Java field name because it is a keyword.
     */
    @com.google.gson.annotations.SerializedName("public")
    public Boolean thePublic;
}
