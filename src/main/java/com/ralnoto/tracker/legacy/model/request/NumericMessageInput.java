package com.ralnoto.tracker.legacy.model.request;


public class NumericMessageInput {
    public NumericMessageInput() {
    }

    public static class Builder {
        private final NumericMessageInput built = new NumericMessageInput();

        public NumericMessageInput build() {
            return built;
        }
    }
}
