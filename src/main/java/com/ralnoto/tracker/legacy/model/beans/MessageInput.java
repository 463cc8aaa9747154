/*
 * Describes one input in a message: its key, type string, prompt text, a response value, optional
 * numeric bounds and step, selectable options and a background. Fields can be set directly,
 * through setters or with the chained Builder. The nested Type enum maps the lower-case type
 * strings to constants, so callers can check a type string before treating it as one of the five
 * kinds.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

public class MessageInput {
    public String key;
    public String type;
    public String text;
    public String response;
    /**
     * min, max and step are boxed Floats and may each be null when not given.
     */
    public Float min;
    public Float max;
    public Float step;
    public List<InputsOptions> options;
    public String background;

    public MessageInput() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public Float getMin() {
        return min;
    }

    public void setMin(Float min) {
        this.min = min;
    }

    public Float getMax() {
        return max;
    }

    public void setMax(Float max) {
        this.max = max;
    }

    public Float getStep() {
        return step;
    }

    public void setStep(Float step) {
        this.step = step;
    }

    public List<InputsOptions> getOptions() {
        return options;
    }

    public void setOptions(List<InputsOptions> options) {
        this.options = options;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Fills a single MessageInput; build() returns that same object on every call, so building
     * twice gives one shared instance.
     */
    public static class Builder {
        private final MessageInput built = new MessageInput();

        public Builder key(String key) {
            built.key = key;
            return this;
        }

        public Builder type(String type) {
            built.type = type;
            return this;
        }

        public Builder text(String text) {
            built.text = text;
            return this;
        }

        public Builder response(String response) {
            built.response = response;
            return this;
        }

        public Builder min(Float min) {
            built.min = min;
            return this;
        }

        public Builder max(Float max) {
            built.max = max;
            return this;
        }

        public Builder step(Float step) {
            built.step = step;
            return this;
        }

        public Builder options(List<InputsOptions> options) {
            built.options = options;
            return this;
        }

        public Builder background(String background) {
            built.background = background;
            return this;
        }

        public MessageInput build() {
            return built;
        }
    }


    public enum Type {
        NUMBER("number"), COUNT("count"), SLIDER("slider"), FREQUENCY("frequency"), SELECT("select");

        private final String type;

        Type(String type) {
            this.type = type;
        }

        /**
         * The instance form returns the type string; the static overload below maps a string back
         * to a constant.
         */
        public String getType() {
            return type;
        }

        /**
         * Linear scan of values() comparing the exact, case-sensitive string: "slider" gives
         * SLIDER, while "Slider", an unknown string or null gives null.
         */
        public static Type getType(String value) {
            for (Type item : values()) {
                if (item.type.equals(value)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * True only when getType finds a match, so hasType("count") is true and hasType(null) is
         * false.
         */
        public static boolean hasType(String value) {
            return getType(value) != null;
        }
    }
}
