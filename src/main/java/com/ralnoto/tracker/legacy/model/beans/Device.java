/*
 * Device registration record with token, type, name, status and language, filled by
 * deserialization or by the fluent Builder. The nested Type enum lists two lower-case type
 * strings.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Device {
    public String id;
    public String token;
    /**
     * A plain String, not the Type enum; Type.getType supplies lower-case strings such as fcm that
     * can be assigned here.
     */
    public String type;
    public String name;
    public String status;
    /**
     * language has no getter or setter, so only the Builder or a direct field write sets it.
     */
    public String language;
    public List<Link> links;

    public Device() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Each call writes one field on a single pre-made Device, and build returns that same object,
     * so reusing the builder changes it.
     */
    public static class Builder {
        private final Device built = new Device();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Builder token(String token) {
            built.token = token;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder name(String name) {
            built.name = name;
            return this;
        }

        public Builder language(String language) {
            built.language = language;
            return this;
        }

        public Builder status(String status) {
            built.status = status;
            return this;
        }

        public Builder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public Device build() {
            return built;
        }
    }

    /**
     * The constants carry lower-case strings. There is no reverse lookup, so mapping a string back
     * means comparing getType values.
     */
    public enum Type {
        FCM("fcm"),
        BAIDU("baidu");

        private final String type;

        Type(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
