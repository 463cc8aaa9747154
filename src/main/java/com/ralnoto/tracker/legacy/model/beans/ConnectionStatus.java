/*
 * Maps connection status strings to constants and back through getStatus and fromString.
 */
package com.ralnoto.tracker.legacy.model.beans;


public enum ConnectionStatus {
    CONNECTED("connected"),
    INITIATED("initiated"),
    CREATED("created"),
    REVOKED("revoked");

    private final String status;

    ConnectionStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Does an exact, case-sensitive match over all constants. No match or null input returns null;
     * for example, Connected gives null.
     */
    public static ConnectionStatus fromString(String value) {
        for (ConnectionStatus item : values()) {
            if (item.status.equals(value)) {
                return item;
            }
        }
        return null;
    }
}
