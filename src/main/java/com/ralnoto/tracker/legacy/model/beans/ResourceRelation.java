/*
 * Pairs a kind string with an int count, which reads 0 when never set.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class ResourceRelation {
    public String kind;
    public int count;

    public String getKind() {
        return kind;
    }

    public int getCount() {
        return count;
    }
}
