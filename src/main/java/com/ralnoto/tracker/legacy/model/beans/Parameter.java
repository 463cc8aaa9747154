package com.ralnoto.tracker.legacy.model.beans;


public class Parameter {
    public String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
