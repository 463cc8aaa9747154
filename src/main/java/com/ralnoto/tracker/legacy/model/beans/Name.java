package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class Name {
    @SerializedName("first")
    public String firstName;
    @SerializedName("last")
    public String lastName;

    public Name() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public static class Builder {
        private final Name built = new Name();

        public Builder firstName(String firstName) {
            built.firstName = firstName;
            return this;
        }

        public Builder lastName(String lastName) {
            built.lastName = lastName;
            return this;
        }

        public Name build() {
            return built;
        }
    }
}
