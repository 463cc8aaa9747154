package com.ralnoto.tracker.legacy.model.request;


public class NumericMessageRequest {
    public NumericMessageRequest() {
    }

    public static class Builder {
        private final NumericMessageRequest built = new NumericMessageRequest();

        public NumericMessageRequest build() {
            return built;
        }
    }
}
