/*
 * Maps one row of the Locations table. It extends BaseFenveriaModel directly rather than
 * SyncedModel, so it has no Synced column. Its place fields have no setters: they come from the
 * full constructor and are then only read, while the public workout link is assigned separately.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The place of a workout as the server resolved it (city, country, continent, postal code and
 * coordinates), stored against the workout row.
 */
@Table(name = "Locations")
public class Location extends BaseFenveriaModel {

    /**
     * Neither constructor sets this, so it has to be assigned before saving for the row to point
     * at its workout.
     */
    @Column(name = "Workout")
    public Workout workout;

    @Column(name = "City")
    private String city;

    @Column(name = "CountryCode")
    private String countryCode;

    @Column(name = "ContinentCode")
    private String continentCode;

    @Column(name = "PostalCode")
    private String postalCode;

    /**
     * Wrapper types, so a place without coordinates keeps them null instead of 0.
     */
    @Column(name = "Lat")
    private Double lat;

    @Column(name = "Lng")
    private Double lng;

    public Location() {
        super();
    }

    public Location(String city, String countryCode, String continentCode, String postalCode, Double lat, Double lng) {
        super();
        this.city = city;
        this.countryCode = countryCode;
        this.continentCode = continentCode;
        this.postalCode = postalCode;
        this.lat = lat;
        this.lng = lng;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getContinentCode() {
        return continentCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
