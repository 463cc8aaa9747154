/*
 * Bean for one group entry: links, a Name, a data string, id, kind and about, each a public field
 * with a getter. Every field except about also has a setter, so about can be set only by assigning
 * its public field.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class Group {
    public List<Link> links;
    public Name name;
    public String data;
    public String id;
    public String kind;
    public String about;

    public List<Link> getLinks() {
        return links;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAbout() {
        return about;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
