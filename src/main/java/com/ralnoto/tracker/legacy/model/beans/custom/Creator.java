package com.ralnoto.tracker.legacy.model.beans.custom;

import com.google.gson.annotations.SerializedName;

/**
 * Who made an entry: the user, or a service or device (by kind).
 */
public class Creator {

    @SerializedName("id")
    private String id;

    @SerializedName("kind")
    private String kind;

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }
}
