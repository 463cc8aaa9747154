/*
 * Holds one medium record as public fields with matching getters and setters, plus a chained
 * MediumBuilder that fills the same fields. Every reference is stored exactly as passed, so lists
 * and Subject objects handed in stay shared with the caller. Three fields reuse the Subject type
 * for different roles, and no member checks or converts any value.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Medium {
    public String id;
    public String type;
    public String kind;
    /**
     * Both timestamps are kept as raw strings; nothing in this class parses or compares them.
     */
    public String time;
    public String modificationTime;
    /**
     * Boxed Boolean, so a record can be valid, invalid or unset (null); unboxing a null value
     * throws NullPointerException.
     */
    public Boolean valid;
    public String data;
    public String decision;
    public String classification;
    /**
     * Setters and builder methods store the given list itself, so later changes to the caller's
     * list show through here.
     */
    public List<Format> formats;
    public List<Link> links;
    /**
     * subject, creator and object all share the Subject type; only the field used tells their
     * roles apart.
     */
    public Subject subject;
    public Subject creator;
    public Subject object;

    public Medium() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public void setModificationTime(String modificationTime) {
        this.modificationTime = modificationTime;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public Subject getCreator() {
        return creator;
    }

    public void setCreator(Subject creator) {
        this.creator = creator;
    }

    public Subject getObject() {
        return object;
    }

    public void setObject(Subject object) {
        this.object = object;
    }

    /**
     * Writes straight into one Medium created with the builder; each method returns the builder so
     * calls chain, and a later call for the same field overwrites the earlier value.
     */
    public static class MediumBuilder {
        /**
         * Created once per builder, so every build() call hands out this same instance.
         */
        private final Medium built = new Medium();

        public MediumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public MediumBuilder type(String type) {
            built.type = type;
            return this;
        }

        public MediumBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public MediumBuilder time(String time) {
            built.time = time;
            return this;
        }

        public MediumBuilder modificationTime(String modificationTime) {
            built.modificationTime = modificationTime;
            return this;
        }

        public MediumBuilder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public MediumBuilder data(String data) {
            built.data = data;
            return this;
        }

        public MediumBuilder decision(String decision) {
            built.decision = decision;
            return this;
        }

        public MediumBuilder classification(String classification) {
            built.classification = classification;
            return this;
        }

        public MediumBuilder formats(List<Format> formats) {
            built.formats = formats;
            return this;
        }

        public MediumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public MediumBuilder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public MediumBuilder creator(Subject creator) {
            built.creator = creator;
            return this;
        }

        public MediumBuilder object(Subject object) {
            built.object = object;
            return this;
        }

        /**
         * Returns the working instance, not a copy: calling build() twice gives the same object,
         * and builder calls made after build() still change it.
         */
        public Medium build() {
            return built;
        }
    }
}
