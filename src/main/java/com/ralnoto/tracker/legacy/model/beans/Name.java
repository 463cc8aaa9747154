/*
 * Holds a person's first, last and display name, read from the JSON keys first, last and display
 * through Gson's SerializedName, and passed between Android components as a Parcelable. The parcel
 * constructor reads the three strings back in the exact order that writeToParcel writes them, so
 * both must change together. The two-argument constructor and the Builder set only the first and
 * last name. The display name has no setter and is filled only from JSON or from a parcel.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Name implements Parcelable {
    @SerializedName("first")
    public String firstName;
    @SerializedName("last")
    public String lastName;
    @SerializedName("display")
    public String displayName;

    public Name() {
    }

    public Name(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    protected Name(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild a Name from a parcel; newArray returns an array of nulls of
     * the given size.
     */
    public static final Creator<Name> CREATOR = new Creator<Name>() {
        @Override
        public Name createFromParcel(Parcel in) {
            return new Name(in);
        }

        @Override
        public Name[] newArray(int size) {
            return new Name[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public static class Builder {
        /**
         * build() hands out this one instance on every call, so builder calls made after build
         * change names already returned.
         */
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
