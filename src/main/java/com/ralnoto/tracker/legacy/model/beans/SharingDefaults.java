package com.ralnoto.tracker.legacy.model.beans;


public class SharingDefaults {
    public SharingDefaults() {
    }

    public static class Builder {
        private final SharingDefaults built = new SharingDefaults();

        public SharingDefaults build() {
            return built;
        }
    }
}
