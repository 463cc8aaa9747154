/*
 * Pair of a uri string and a rel string, kept in public fields with plain getters and setters.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Uri {
    public String uri;
    public String rel;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }
}
