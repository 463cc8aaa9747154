/*
 * Body sent by the PATCH overload of RestUser.postMessage. It carries seen and completed flags and
 * a list of NumericMessageInput answers, and any field left unset stays null.
 */
package com.ralnoto.tracker.legacy.model.request;

import java.util.List;

public class NumericMessageRequest {
    public Boolean seen;
    public Boolean completed;
    public List<NumericMessageInput> inputs;

    public NumericMessageRequest() {
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public Boolean getCompleted() {
        return completed;
    }

    public void setCompleted(Boolean completed) {
        this.completed = completed;
    }

    public List<NumericMessageInput> getInputs() {
        return inputs;
    }

    public void setInputs(List<NumericMessageInput> inputs) {
        this.inputs = inputs;
    }

    public static class Builder {
        private final NumericMessageRequest built = new NumericMessageRequest();

        public Builder seen(Boolean seen) {
            built.seen = seen;
            return this;
        }

        public Builder completed(Boolean completed) {
            built.completed = completed;
            return this;
        }

        /**
         * Stores the caller's list itself, not a copy, so adding to or clearing that list after
         * build() changes the request that will be sent.
         */
        public Builder inputs(List<NumericMessageInput> inputs) {
            built.inputs = inputs;
            return this;
        }

        /**
         * Returns the builder's only instance, so repeated calls give the same object.
         */
        public NumericMessageRequest build() {
            return built;
        }
    }
}
