/*
 * Holds one choice as a name and a value string, as listed in a Parameter's options.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Option {
    public String name;
    public String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
