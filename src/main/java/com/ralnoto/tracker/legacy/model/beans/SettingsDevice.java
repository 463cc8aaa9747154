/*
 * Represents a settings device by name, status, address and description, and derives its
 * connection state from the status string.
 */
package com.ralnoto.tracker.legacy.model.beans;


public class SettingsDevice {
    public String description;
    public String name;
    public String status;
    public String address;

    public SettingsDevice() {
    }

    public SettingsDevice(String name, String status, String address) {
        this.name = name;
        this.status = status;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * True only when status equals connected in any letter case, so "Connected" counts, while a
     * null or any other status reads false and isDisconnected reads true.
     */
    public boolean isConnected() {
        return "connected".equalsIgnoreCase(status);
    }

    public boolean isDisconnected() {
        return !isConnected();
    }

    /**
     * No constructor sets description; only the public field fills it.
     */
    public String getDescription() {
        return description;
    }
}
