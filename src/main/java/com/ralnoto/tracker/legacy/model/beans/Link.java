/*
 * A link record of four strings, href, rel, title and method, with setters and a Builder.
 * Link$$Parcelable writes and reads exactly these four fields, so a new field must be added to
 * both its write and its read methods to survive parceling.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Link {
    public String href;
    public String rel;
    public String title;
    public String method;

    public Link() {
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public static class Builder {
        /**
         * Each Builder fills one Link, and build returns that same object on every call.
         */
        private final Link built = new Link();

        public Builder href(String href) {
            built.href = href;
            return this;
        }

        public Builder rel(String rel) {
            built.rel = rel;
            return this;
        }

        public Builder title(String title) {
            built.title = title;
            return this;
        }

        public Builder method(String method) {
            built.method = method;
            return this;
        }

        public Link build() {
            return built;
        }
    }
}
