package com.ralnoto.tracker.legacy.model;


public class ServiceConnectionHolder {
    public String service;
    public String connection;
    public Boolean connected;

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }
}
