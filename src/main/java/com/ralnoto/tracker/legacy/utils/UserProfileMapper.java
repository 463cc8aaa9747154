/*
 * Builds a UserProfileResult from either a database cursor row or a DBUserProfile entity, filling
 * name, location and custom link fields through their builders and setters. The two paths differ
 * slightly: only the cursor path sets the county, and only the entity path sets the id.
 */
package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;

public class UserProfileMapper {
    public static UserProfileResult fromCursor(@NonNull Cursor cursor) {
        // Reads the cursor's current row, so the caller must move it onto a row first, and
        // getColumnIndexOrThrow throws IllegalArgumentException for any missing column.
        // Coordinates are read as floats and widened to double, so they carry only float
        // precision.
        Location location = new Location.Builder()
                .countryCode(cursor.getString(cursor.getColumnIndexOrThrow("LocationCountry")))
                .lat((double) cursor.getFloat(cursor.getColumnIndexOrThrow("Latitude")))
                .lng((double) cursor.getFloat(cursor.getColumnIndexOrThrow("Longitude")))
                .build();
        Name name = new Name.Builder()
                .firstName(cursor.getString(cursor.getColumnIndexOrThrow("NameFirst")))
                .lastName(cursor.getString(cursor.getColumnIndexOrThrow("NameLast")))
                .build();
        Custom custom = new Custom();
        custom.setBlogUrl(cursor.getString(cursor.getColumnIndexOrThrow("Blog")));
        custom.setFacebookUrl(cursor.getString(cursor.getColumnIndexOrThrow("Facebook")));
        custom.setTwitterUrl(cursor.getString(cursor.getColumnIndexOrThrow("Twitter")));
        // LocationCountry is read twice, once for the location and once for the custom fields, so
        // both carry the same code.
        custom.setCountryCode(cursor.getString(cursor.getColumnIndexOrThrow("LocationCountry")));
        custom.setCity(cursor.getString(cursor.getColumnIndexOrThrow("LocationCity")));
        // County is set only on this path; fromDbProfile leaves it unset.
        custom.setCounty(cursor.getString(cursor.getColumnIndexOrThrow("County")));

        return new UserProfileResult.UserProfileResultBuilder()
                .about(cursor.getString(cursor.getColumnIndexOrThrow("About")))
                .language(cursor.getString(cursor.getColumnIndexOrThrow("Language")))
                .location(location)
                .email(cursor.getString(cursor.getColumnIndexOrThrow("Email")))
                .name(name)
                .nickname(cursor.getString(cursor.getColumnIndexOrThrow("Nickname")))
                .custom(custom)
                .build();
    }

    public static UserProfileResult fromDbProfile(@NonNull DBUserProfile userProfile) {
        Name name = new Name.Builder()
                .firstName(userProfile.getNameFirst())
                .lastName(userProfile.getNameLast())
                .build();
        // Latitude and longitude come straight from the entity, without the float step the cursor
        // path takes.
        Location location =  new Location.Builder()
                .countryCode(userProfile.getLocationCountry())
                .lat(userProfile.getLocationLatitude())
                .lng(userProfile.getLocationLongitude())
                .build();

        Custom custom = new Custom();
        custom.setBlogUrl(userProfile.getBlog());
        custom.setFacebookUrl(userProfile.getFacebook());
        custom.setTwitterUrl(userProfile.getTwitter());
        // As in fromCursor, the country code is copied into both location and custom.
        custom.setCountryCode(userProfile.getLocationCountry());
        custom.setCity(userProfile.getLocationCity());

        return new UserProfileResult.UserProfileResultBuilder()
                .id(userProfile.getFenveriaId())
                .about(userProfile.getAbout())
                .language(userProfile.getLanguage())
                .email(userProfile.getEmail())
                .location(location)
                .name(name)
                .nickname(userProfile.getNickname())
                .custom(custom)
                .build();
    }
}
