/*
 * Mutable body for posting a comment, holding five string fields that are set through the setters,
 * the public fields or the nested builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class PostCommentRequest {
    public String object;
    public String time;
    public String text;
    /**
     * A plain string like the other fields; the class neither checks nor fills it.
     */
    public String empty;
    public String id;

    /**
     * Leaves every field null until it is set.
     */
    public PostCommentRequest() {
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getEmpty() {
        return empty;
    }

    public void setEmpty(String empty) {
        this.empty = empty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes straight into one instance made when the builder is created, so build returns that
     * same object rather than a copy. Calls made after build still change it, and a second build
     * returns the identical instance.
     */
    public static class PostCommentRequestBuilder {
        private final PostCommentRequest built = new PostCommentRequest();

        public PostCommentRequestBuilder object(String object) {
            built.object = object;
            return this;
        }

        public PostCommentRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public PostCommentRequestBuilder text(String text) {
            built.text = text;
            return this;
        }

        public PostCommentRequestBuilder empty(String empty) {
            built.empty = empty;
            return this;
        }

        public PostCommentRequestBuilder id(String id) {
            built.id = id;
            return this;
        }

        public PostCommentRequest build() {
            return built;
        }
    }
}
