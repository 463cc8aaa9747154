package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/** A reference to another object of the API: its id, kind and links. */
public class Object {
    public String id;
    public String kind;
    public List<Link> links;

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
}
