package com.ralnoto.tracker.legacy.model.request;


public class RegistrationWeightRequest {
    public Sharing sharing;
    public String time;
    public Double mass;

    public RegistrationWeightRequest() {
    }

    public Sharing getSharing() {
        return sharing;
    }

    public void setSharing(Sharing sharing) {
        this.sharing = sharing;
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

    public static class Builder {
        private final RegistrationWeightRequest built = new RegistrationWeightRequest();

        public Builder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder mass(Double mass) {
            built.mass = mass;
            return this;
        }

        public RegistrationWeightRequest build() {
            return built;
        }
    }
}
