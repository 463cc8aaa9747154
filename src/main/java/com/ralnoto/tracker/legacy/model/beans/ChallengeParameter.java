/*
 * Key/value pair for a challenge. Only value has a setter, so key is set through the nested
 * builder or the public field. The builder fills one instance in place and returns it from build()
 * without copying.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class ChallengeParameter {
    public String key;
    public String value;

    public ChallengeParameter() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Reusing the builder after build() keeps changing the object already returned.
     */
    public static class ChallengeParameterBuilder {
        private final ChallengeParameter built = new ChallengeParameter();

        public ChallengeParameterBuilder value(String value) {
            built.value = value;
            return this;
        }

        public ChallengeParameter build() {
            return built;
        }

        public ChallengeParameterBuilder key(String key) {
            built.key = key;
            return this;
        }
    }

    public String getKey() {
        return key;
    }
}
