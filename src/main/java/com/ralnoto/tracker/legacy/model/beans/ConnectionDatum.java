package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ConnectionDatum {
    public List<Link> links;
    public String linkTitle;
    public String message;
    public String type;
    public String settings;
    public Boolean connected;
    public String service;
    public String body;
    public String transmissionTime;
    public String kind;
    public String commentId;
    public String userId;
    public String creator;
    public String originId;
    public Boolean deletable;
    public String key;

    public ConnectionDatum() {
    }

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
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

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public Boolean getDeletable() {
        return deletable;
    }

    public void setDeletable(Boolean deletable) {
        this.deletable = deletable;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public static class DatumBuilder {
        private final ConnectionDatum built = new ConnectionDatum();

        public DatumBuilder links(List<Link> links) {
            built.links = links;
            return this;
        }

        public DatumBuilder linkTitle(String linkTitle) {
            built.linkTitle = linkTitle;
            return this;
        }

        public DatumBuilder message(String message) {
            built.message = message;
            return this;
        }

        public DatumBuilder type(String type) {
            built.type = type;
            return this;
        }

        public DatumBuilder settings(String settings) {
            built.settings = settings;
            return this;
        }

        public DatumBuilder connected(Boolean connected) {
            built.connected = connected;
            return this;
        }

        public DatumBuilder service(String service) {
            built.service = service;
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

        public DatumBuilder kind(String kind) {
            built.kind = kind;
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

        public DatumBuilder creator(String creator) {
            built.creator = creator;
            return this;
        }

        public DatumBuilder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public DatumBuilder deletable(Boolean deletable) {
            built.deletable = deletable;
            return this;
        }

        public DatumBuilder key(String key) {
            built.key = key;
            return this;
        }

        public ConnectionDatum build() {
            return built;
        }
    }
}
