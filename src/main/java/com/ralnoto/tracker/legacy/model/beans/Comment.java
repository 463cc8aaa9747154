/*
 * Comment record with text, time, sharing and two Subject references, mapped field by field from
 * responses or constructed in code through DatumBuilder. Getters and setters only pass references
 * through; nothing is validated or copied.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Comment {
    public String id;
    public String text;
    public String time;
    public Subject subject;
    /**
     * A second Subject reference alongside subject; this class treats both the same way.
     */
    public Subject object;
    public List<Link> links;
    /**
     * Nullable wrapper; it stays null unless deserialization or DatumBuilder.valid sets it.
     */
    public Boolean valid;

    public Comment() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getObject() {
        return object;
    }

    public void setObject(Subject object) {
        this.object = object;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * The builder mutates one pre-made Comment, and build returns it directly, so later builder
     * calls still alter the object already returned.
     */
    public static class DatumBuilder {
        private final Comment built = new Comment();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder text(String text) {
            built.text = text;
            return this;
        }

        public DatumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public DatumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public DatumBuilder object(Subject object) {
            built.object = object;
            return this;
        }

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        /**
         * Takes a primitive that is autoboxed, so through the builder valid can only become true
         * or false, never null.
         */
        public DatumBuilder valid(boolean valid) {
            built.valid = valid;
            return this;
        }

        public Comment build() {
            return built;
        }

        public DatumBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }
    }


    /**
     * Performs the same assignment as setText, null included, with no other side effect.
     */
    public void updateText(String text) {
        this.text = text;
    }

    public Sharing sharing;
}
