// Stand-in for the Huawei Mobile Services / Health Kit SDK (not served): an error answered by the services, with its status code as message.
package com.huawei.hms.common;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() { return statusCode; }
}
