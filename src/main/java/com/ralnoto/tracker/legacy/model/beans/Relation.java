/*
 * Lists relation kinds, each paired with the lowercase string returned by getRelation; MODERATED
 * maps to "moderated".
 */
package com.ralnoto.tracker.legacy.model.beans;


public enum Relation {
    MODERATED("moderated");

    private final String relation;

    Relation(String relation) {
        this.relation = relation;
    }

    public String getRelation() {
        return relation;
    }
}
