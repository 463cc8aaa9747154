/*
 * Holds a tag: its id, kind, value and radioset strings, the tagged Entity, a Subject, links, a
 * validity flag, a count and target count, and sharing settings. Instances are filled through
 * setters or the fluent Builder, whose calls all write into the one Tag that build returns. Tag
 * also defines four string constants and the nested Entity type that Tag$Entity$$Parcelable
 * parcels.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Tag {
    public String id;
    public String kind;
    public String value;
    public String radioset;
    public Tag.Entity entity;
    public Subject subject;
    public List<Link> links;
    /**
     * valid, count and targetCount are wrappers, so null stays distinct from false or 0;
     * Tag$$Parcelable keeps that difference with its -1 markers.
     */
    public Boolean valid;
    public Integer count;
    public Integer targetCount;
    public Sharing sharing;

    public Tag() {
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

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRadioset() {
        return radioset;
    }

    public void setRadioset(String radioset) {
        this.radioset = radioset;
    }

    public Tag.Entity getEntity() {
        return entity;
    }

    public void setEntity(Tag.Entity entity) {
        this.entity = entity;
    }

    public Subject getSubject() {
        return subject;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    /**
     * build returns the same Tag each time, so calls after build still change it, and two build
     * calls give one shared object.
     */
    public static class Builder {
        private final Tag built = new Tag();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public Builder value(String value) {
            built.value = value;
            return this;
        }

        public Builder radioset(String radioset) {
            built.radioset = radioset;
            return this;
        }

        /**
         * Shortcut that makes a new Entity from id and kind, with links left null, and stores it
         * through entity(Entity).
         */
        public Builder entity(String id, String kind) {
            return entity(new Entity(id, kind));
        }

        public Builder entity(Tag.Entity entity) {
            built.entity = entity;
            return this;
        }

        public Builder subject(Subject subject) {
            built.subject = subject;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Builder valid(Boolean valid) {
            built.valid = valid;
            return this;
        }

        public Builder count(Integer count) {
            built.count = count;
            return this;
        }

        public Builder targetCount(Integer targetCount) {
            built.targetCount = targetCount;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Tag build() {
            return built;
        }
    }


    /**
     * Plain String constants; compare them with equals, since strings read from JSON or a Parcel
     * are not the same objects.
     */
    public static final String REACTION = "reaction";
    public static final String SOCIAL = "social";
    public static final String INVITE = "invite";
    public static final String LIKE_VALUE = "like";

    /** The object a tag is put on. */
    public static class Entity {
        public String id;
        public String kind;
        public List<Link> links;

        /**
         * Tag$Entity$$Parcelable uses this constructor before it reads the fields.
         */
        public Entity() {
        }

        /**
         * links stays null with this constructor.
         */
        public Entity(String id, String kind) {
            this.id = id;
            this.kind = kind;
        }

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public List<Link> getLinks() {
            return links;
        }

        /**
         * Entity has setters for id and kind but none for links, which only direct field access
         * can set.
         */
        public void setId(String id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }
    }
}
