/*
 * Maps post kinds to Sharing values in a HashMap that the nested Builder fills.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.HashMap;

/** The default sharing of each kind of post, by key (movement, healthscore, achievement). */
public class SharingDefaults extends HashMap<String, Sharing> {
    public SharingDefaults() {
    }

    public static class Builder {
        private final SharingDefaults built = new SharingDefaults();

        /**
         * Each builder method puts under its fixed key, so calling one twice keeps only the later
         * Sharing, and a null Sharing is stored as a null value.
         */
        public Builder movement(Sharing sharing) {
            built.put("movement", sharing);
            return this;
        }

        public Builder healthscore(Sharing sharing) {
            built.put("healthscore", sharing);
            return this;
        }

        public Builder achievement(Sharing sharing) {
            built.put("achievement", sharing);
            return this;
        }

        public SharingDefaults build() {
            return built;
        }
    }
}
