/*
 * A place with continent, postal, city and country codes and nullable lat and lng, written as a
 * hand-written Parcelable and converted to and from the db Location row. The Parcel constructor
 * and writeToParcel must use the same field order, and that order differs from the declaration
 * order. The Builder sets only city, country code and coordinates, so the two remaining codes are
 * assigned through the public fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class Location implements Parcelable {
    public String continentCode;
    public String postalCode;
    public String city;
    public String countryCode;
    public Double lat;
    public Double lng;

    public Location() {
    }

    protected Location(Parcel in) {
        city = in.readString();
        countryCode = in.readString();
        continentCode = in.readString();
        postalCode = in.readString();
        // readValue returns null for a null that writeValue wrote, so lat and lng stay null
        // through the parcel.
        lat = (Double) in.readValue(Double.class.getClassLoader());
        lng = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is city, countryCode, continentCode, postalCode, lat, lng. The Parcel
        // constructor reads in exactly this order, and changing one without the other shifts every
        // field after the change.
        dest.writeString(city);
        dest.writeString(countryCode);
        dest.writeString(continentCode);
        dest.writeString(postalCode);
        // writeValue writes a type tag before the value, which handles a null Double; writeDouble
        // would have to unbox it and would throw.
        dest.writeValue(lat);
        dest.writeValue(lng);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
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

    public static class Builder {
        private final Location built = new Location();

        public Builder city(String city) {
            built.city = city;
            return this;
        }

        public Builder countryCode(String countryCode) {
            built.countryCode = countryCode;
            return this;
        }

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Location build() {
            return built;
        }
    }

    public String getContinentCode() {
        return continentCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /** The row that keeps this location for a workout (its workout is set by the caller). */
    public static com.ralnoto.tracker.legacy.model.db.Location toDbLocation(Location location) {
        // location must not be null; the six values are passed in the db constructor's parameter
        // order.
        return new com.ralnoto.tracker.legacy.model.db.Location(location.city, location.countryCode,
                location.continentCode, location.postalCode, location.lat, location.lng);
    }

    /** The location a stored workout row keeps. */
    public static Location fromDbLocation(com.ralnoto.tracker.legacy.model.db.Location dbLocation) {
        Location location = new Builder().city(dbLocation.getCity()).countryCode(dbLocation.getCountryCode())
                .lat(dbLocation.getLat()).lng(dbLocation.getLng()).build();
        // Builder has no setters for these two codes, so they are copied into the public fields
        // after build.
        location.continentCode = dbLocation.getContinentCode();
        location.postalCode = dbLocation.getPostalCode();
        return location;
    }
}
