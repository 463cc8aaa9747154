/*
 * Weight body with an optional fat mass, sent through the WeightRequest overload of
 * RestUser.addWeight. It can be filled by direct field access, by setters, or by
 * WeightRequestBuilder, whose methods return the builder for chaining.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.Sharing;

public class WeightRequest {
    public String time;
    public Double mass;
    /**
     * Stored independently of mass; either may be null without affecting the other.
     */
    public Double fatMass;
    public String source;
    public Sharing sharing;

    public WeightRequest() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Double getMass() {
        return mass;
    }

    public void setMass(Double mass) {
        this.mass = mass;
    }

    public Double getFatMass() {
        return fatMass;
    }

    public void setFatMass(Double fatMass) {
        this.fatMass = fatMass;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
    }

    public static class WeightRequestBuilder {
        /**
         * Created with the builder and never replaced, so every build() call returns this same
         * WeightRequest, and setters used after build() alter it.
         */
        private final WeightRequest built = new WeightRequest();

        public WeightRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public WeightRequestBuilder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public WeightRequestBuilder fatMass(Double fatMass) {
            built.fatMass = fatMass;
            return this;
        }

        public WeightRequestBuilder source(String source) {
            built.source = source;
            return this;
        }

        public WeightRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        /**
         * Returns without copying, so two calls give two references to one object.
         */
        public WeightRequest build() {
            return built;
        }
    }
}
