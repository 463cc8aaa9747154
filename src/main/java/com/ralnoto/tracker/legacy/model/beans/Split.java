/*
 * Holds one split: an optional position, duration and distance, plus the row number, time label
 * and speed label shown in a split list. A Builder fills all seven fields. The class implements
 * Parcelable by hand, writing the four boxed numbers with writeValue and the row fields with plain
 * int and string writes. The Parcel constructor must read in the same order that writeToParcel
 * writes.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Split implements Parcelable {
    /**
     * Boxed, so a split without a position keeps null coordinates, which hasLocation relies on.
     */
    public Double lat;
    public Double lng;
    public Double duration;
    public Double distance;

    public Split() {
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public static class Builder {
        private final Split built = new Split();

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Builder duration(Double duration) {
            built.duration = duration;
            return this;
        }

        public Builder distance(Double distance) {
            built.distance = distance;
            return this;
        }

        /**
         * index, time and speed are declared further down the class; the builder sets them the
         * same way as the numeric fields.
         */
        public Builder index(int index) {
            built.index = index;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder speed(String speed) {
            built.speed = speed;
            return this;
        }

        /**
         * Returns the one instance the builder has been filling, not a copy.
         */
        public Split build() {
            return built;
        }
    }


    /**
     * Needs both coordinates, so a split with only lat set has no location.
     */
    public boolean hasLocation() {
        return lat != null && lng != null;
    }

    /** The row of a split list: its 1-based number, its time label and its speed label. */
    public int index;
    public String time;
    public String speed;

    public int getIndex() {
        return index;
    }

    public String getTime() {
        return time;
    }

    public String getSpeed() {
        return speed;
    }

    /** Splits travel between screens as a parcelable list. */
    protected Split(Parcel in) {
        // readValue restores the nulls that writeValue stored, so an absent coordinate comes back
        // as null rather than zero.
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
        duration = (Double) in.readValue(Double.class.getClassLoader());
        distance = (Double) in.readValue(Double.class.getClassLoader());
        // index is a primitive and always present, so it is written and read as a plain int.
        index = in.readInt();
        time = in.readString();
        speed = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(lat);
        dest.writeValue(lng);
        dest.writeValue(duration);
        dest.writeValue(distance);
        dest.writeInt(index);
        dest.writeString(time);
        dest.writeString(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild splits from a parcel, including each element of a parcelled Split list
     * or array.
     */
    public static final Creator<Split> CREATOR = new Creator<Split>() {
        @Override
        public Split createFromParcel(Parcel in) {
            return new Split(in);
        }

        @Override
        public Split[] newArray(int size) {
            return new Split[size];
        }
    };
}
