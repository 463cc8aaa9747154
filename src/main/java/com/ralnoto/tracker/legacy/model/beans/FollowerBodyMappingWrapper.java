package com.ralnoto.tracker.legacy.model.beans;


public class FollowerBodyMappingWrapper {
    public String innerObject;
    public String relationType;

    public String getInnerObject() {
        return innerObject;
    }

    public void setInnerObject(String innerObject) {
        this.innerObject = innerObject;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
