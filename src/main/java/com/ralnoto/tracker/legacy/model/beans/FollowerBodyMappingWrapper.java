/*
 * Pairs a FollowerBody with an int relation type, so one list can mix relations from both lists
 * and still remember where each came from.
 */
package com.ralnoto.tracker.legacy.model.beans;


/**
 * A follower relation tagged with the list it came from: 0 for followers, 1 for leaders.
 */
public class FollowerBodyMappingWrapper {
    public FollowerBody innerObject;
    public int relationType;

    /**
     * Leaves relationType at 0 and innerObject null; the parcel reader fills both afterwards.
     */
    public FollowerBodyMappingWrapper() {
    }

    public FollowerBodyMappingWrapper(int relationType, FollowerBody innerObject) {
        this.relationType = relationType;
        this.innerObject = innerObject;
    }

    public FollowerBody getInnerObject() {
        return innerObject;
    }

    public void setInnerObject(FollowerBody innerObject) {
        this.innerObject = innerObject;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }
}
