/*
 * Holds one component of an address: a short name, a long name and the list of types it belongs
 * to.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

public class AddressComponent {
    /**
     * Gson reads and writes this field under the JSON key short_name, and longName under
     * long_name. types has no annotation, so it uses its field name.
     */
    @SerializedName("short_name")
    public String shortName;
    public java.util.List<String> types;
    @SerializedName("long_name")
    public String longName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public java.util.List<String> getTypes() {
        return types;
    }

    public void setTypes(java.util.List<String> types) {
        this.types = types;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }
}
