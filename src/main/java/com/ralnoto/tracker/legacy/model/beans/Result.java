/*
 * Gson fills addressComponents from the JSON key address_components through SerializedName, since
 * the Java field name differs.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One result of a reverse geocoding answer. */
public class Result {
    @SerializedName("address_components")
    public List<AddressComponent> addressComponents;

    public List<AddressComponent> getAddressComponents() {
        return addressComponents;
    }
}
