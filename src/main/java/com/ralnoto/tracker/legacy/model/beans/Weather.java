/*
 * Holds weather readings: two nullable temperatures and three icon strings. A missing temperature
 * is kept as null rather than zero. apparentTemperature and icon have getters but no setters.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class Weather {
    public Double apparentTemperature;
    public String icon;
    public String iconString;
    public Double temperature;
    public String uiIcon;

    public String getIconString() {
        return iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }

    public Double getTemperature() {
        return temperature;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public String getUiIcon() {
        return uiIcon;
    }

    public void setUiIcon(String uiIcon) {
        this.uiIcon = uiIcon;
    }

    public Double getApparentTemperature() {
        return apparentTemperature;
    }

    public String getIcon() {
        return icon;
    }
}
