package com.ralnoto.tracker.legacy.model.beans;


/**
 * Holds the body of a request to record a BMI value, with sharing settings and a time string.
 */
public class BMIRequest {
    public Sharing sharing;
    public String time;

    public BMIRequest() {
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

    public static class BMIRequestBuilder {
        private final BMIRequest built = new BMIRequest();

        public BMIRequestBuilder sharing(Sharing sharing) {
            built.sharing = sharing;
            return this;
        }

        public BMIRequestBuilder time(String time) {
            built.time = time;
            return this;
        }

        public BMIRequest build() {
            return built;
        }

        /**
         * This builder method is the only setter for bmi. BMIRequest itself has no accessor for
         * it, so it is otherwise reached as a public field.
         */
        public BMIRequestBuilder bmi(Double bmi) {
            built.bmi = bmi;
            return this;
        }
    }

    public Double bmi;
}
