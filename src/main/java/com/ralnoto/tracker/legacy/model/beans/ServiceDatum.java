/*
 * Describes one service entry by key, id, name, description and icon strings, with a list of
 * Parameter values. Every field has a plain getter and setter, and none is checked or defaulted.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class ServiceDatum {
    public String key;
    /**
     * May be null as well as empty; nothing here replaces null with an empty list.
     */
    public List<Parameter> parameters;
    public String name;
    public String description;
    public String icon;
    public String id;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
