/*
 * Flat record for one connection entry, with id, status, message and settings fields, filled by
 * deserialization or by DatumBuilder. Accessors pass references straight through, and isConnected
 * turns the nullable connected flag into a plain boolean.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;
import java.util.Map;

public class ConnectionDatum {
    /**
     * Nullable. The class offers only a getter for it, so it is set by deserialization or by a
     * direct field write.
     */
    public Boolean valid;
    public String id;
    public String key;
    public String kind;
    public String type;
    public String status;
    public String message;
    public String linkTitle;
    public String body;
    /**
     * Kept as an unparsed string; no format is checked here.
     */
    public String transmissionTime;
    public String service;
    /**
     * Untyped settings map whose values may be any object, so readers must check types before
     * casting.
     */
    public Map<String, java.lang.Object> settings;
    /**
     * Nullable flags where null means the value is absent; isConnected treats a null connected as
     * false.
     */
    public Boolean connected;
    public Boolean deletable;
    public Subject creator;
    public String originId;
    public String commentId;
    public String userId;
    /**
     * Links list shared by reference with whoever set it.
     */
    public List<Link> links;

    public ConnectionDatum() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getTransmissionTime() {
        return transmissionTime;
    }

    public void setTransmissionTime(String transmissionTime) {
        this.transmissionTime = transmissionTime;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Returns the live map, so changes the caller makes show up in this object.
     */
    public Map<String, java.lang.Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, java.lang.Object> settings) {
        this.settings = settings;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public Subject getCreator() {
        return creator;
    }

    public void setCreator(Subject creator) {
        this.creator = creator;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Each method assigns one field on the single instance created with the builder and returns
     * the builder for chaining. build returns that same instance, so reusing the builder after
     * build changes the datum already returned.
     */
    public static class DatumBuilder {
        private final ConnectionDatum built = new ConnectionDatum();

        public DatumBuilder id(String id) {
            built.id = id;
            return this;
        }

        public DatumBuilder key(String key) {
            built.key = key;
            return this;
        }

        public DatumBuilder kind(String kind) {
            built.kind = kind;
            return this;
        }

        public DatumBuilder type(String type) {
            built.type = type;
            return this;
        }

        public DatumBuilder status(String status) {
            built.status = status;
            return this;
        }

        public DatumBuilder message(String message) {
            built.message = message;
            return this;
        }

        public DatumBuilder linkTitle(String linkTitle) {
            built.linkTitle = linkTitle;
            return this;
        }

        public DatumBuilder body(String body) {
            built.body = body;
            return this;
        }

        public DatumBuilder transmissionTime(String transmissionTime) {
            built.transmissionTime = transmissionTime;
            return this;
        }

        public DatumBuilder service(String service) {
            built.service = service;
            return this;
        }

        /**
         * Stores the caller's map itself, so later edits to that map are visible through
         * getSettings.
         */
        public DatumBuilder settings(Map<String, java.lang.Object> settings) {
            built.settings = settings;
            return this;
        }

        /**
         * Takes a Boolean, so null can be set explicitly, unlike with a primitive parameter.
         */
        public DatumBuilder connected(Boolean connected) {
            built.connected = connected;
            return this;
        }

        public DatumBuilder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DatumBuilder creator(Subject creator) {
            built.creator = creator;
            return this;
        }

        public DatumBuilder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public DatumBuilder commentId(String commentId) {
            built.commentId = commentId;
            return this;
        }

        public DatumBuilder userId(String userId) {
            built.userId = userId;
            return this;
        }

        /**
         * No builder method sets valid, so a built datum has valid equal to null.
         */
        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public ConnectionDatum build() {
            return built;
        }
    }


    /**
     * Null-safe: a connected value of null or false gives false, and only TRUE gives true.
     */
    public boolean isConnected() {
        return Boolean.TRUE.equals(connected);
    }

    /**
     * Returns the raw wrapper, which can be null, so unboxing it directly may throw
     * NullPointerException.
     */
    public Boolean getValid() {
        return valid;
    }
}
