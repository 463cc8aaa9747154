package com.ralnoto.tracker.legacy.model.beans;


public class UpdateCommentRequest {
    public UpdateCommentRequest() {
    }

    public static class UpdateCommentRequestBuilder {
        private final UpdateCommentRequest built = new UpdateCommentRequest();

        public UpdateCommentRequest build() {
            return built;
        }
    }
}
