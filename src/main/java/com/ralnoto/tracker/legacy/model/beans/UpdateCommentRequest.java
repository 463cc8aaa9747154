/*
 * Request body carrying one comment text, filled through the public field or through the nested
 * builder.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class UpdateCommentRequest {
    public String text;

    public UpdateCommentRequest() {
    }

    public String getText() {
        return text;
    }

    /**
     * The builder fills one instance, and build returns that same object, so a later text call
     * changes a request already built.
     */
    public static class UpdateCommentRequestBuilder {
        private final UpdateCommentRequest built = new UpdateCommentRequest();

        public UpdateCommentRequestBuilder text(String text) {
            built.text = text;
            return this;
        }

        public UpdateCommentRequest build() {
            return built;
        }
    }
}
