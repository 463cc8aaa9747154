/*
 * Pairs a ServiceDatum with the ConnectionDatum for that service. The connection may be absent.
 */
package com.ralnoto.tracker.legacy.model;

import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;

public class ServiceConnectionHolder {
    public ServiceDatum service;
    public ConnectionDatum connection;

    public ServiceConnectionHolder() {
    }

    public ServiceConnectionHolder(ServiceDatum service, ConnectionDatum connection) {
        this.service = service;
        this.connection = connection;
    }

    public ServiceDatum getService() {
        return service;
    }

    public void setService(ServiceDatum service) {
        this.service = service;
    }

    public ConnectionDatum getConnection() {
        return connection;
    }

    public void setConnection(ConnectionDatum connection) {
        this.connection = connection;
    }


    /**
     * Returns true only when a connection exists and its connected flag is Boolean.TRUE. A null
     * connection, a null flag or false all give false.
     */
    public boolean isConnected() {
        return connection != null && Boolean.TRUE.equals(connection.getConnected());
    }
}
