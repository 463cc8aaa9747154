package com.ralnoto.tracker.legacy.model.beans;


public class Device {
    public String id;

    public Device() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static class Builder {
        private final Device built = new Device();

        public Builder id(String id) {
            built.id = id;
            return this;
        }

        public Device build() {
            return built;
        }
    }
}
