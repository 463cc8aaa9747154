/*
 * One key and numeric response pair, collected into the inputs list of NumericMessageRequest; both
 * fields start null.
 */
package com.ralnoto.tracker.legacy.model.request;


public class NumericMessageInput {
    public String key;
    public Double response;

    public NumericMessageInput() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Double getResponse() {
        return response;
    }

    public void setResponse(Double response) {
        this.response = response;
    }

    /**
     * Writes straight into one instance made when the builder is created, so build() hands back
     * that same object every time and later calls still change it.
     */
    public static class Builder {
        private final NumericMessageInput built = new NumericMessageInput();

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder response(Double response) {
            built.response = response;
            return this;
        }

        public NumericMessageInput build() {
            return built;
        }
    }
}
