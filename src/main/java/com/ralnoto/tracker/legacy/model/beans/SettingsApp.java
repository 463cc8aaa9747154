/*
 * Represents one app entry in settings by key, name, icon and a connected flag.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class SettingsApp {
    public String key;
    public String name;
    public String icon;
    /**
     * Primitive, so it defaults to false and is never null.
     */
    public boolean connected;

    public SettingsApp() {
    }

    public SettingsApp(String key, String name, String icon, boolean connected) {
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.connected = connected;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }


    /**
     * Returns the key, so the id and the key are always the same value.
     */
    public String getId() {
        return key;
    }

    /**
     * Same value as getConnected; both read the one connected field.
     */
    public boolean isConnected() {
        return connected;
    }
}
