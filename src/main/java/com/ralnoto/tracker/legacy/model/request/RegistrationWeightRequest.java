/*
 * Weight body without a fat mass, sent through the RegistrationWeightRequest overload of
 * RestUser.addWeight. Which overload runs is fixed at compile time by the argument's declared
 * type.
 */
package com.ralnoto.tracker.legacy.model.request;

import com.ralnoto.tracker.legacy.model.beans.Sharing;

public class RegistrationWeightRequest {
    public String time;
    /**
     * A boxed Double, so null is allowed and kept as given; no range is enforced here.
     */
    public Double mass;
    public String source;
    public Sharing sharing;

    public RegistrationWeightRequest() {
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

    public static class Builder {
        /**
         * The one instance every setter writes into; build() returns it without copying, so a
         * builder should serve a single request.
         */
        private final RegistrationWeightRequest built = new RegistrationWeightRequest();

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public Builder source(String source) {
            built.source = source;
            return this;
        }

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public RegistrationWeightRequest build() {
            return built;
        }
    }
}
