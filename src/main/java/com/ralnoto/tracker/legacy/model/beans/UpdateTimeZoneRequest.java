/*
 * Request body holding one time zone string, set through the constructor, the setter or the public
 * field, with no check on its format.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class UpdateTimeZoneRequest {
    public String timezone;

    public UpdateTimeZoneRequest() {
    }

    public UpdateTimeZoneRequest(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
