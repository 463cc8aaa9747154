/*
 * Wraps one Number, so the delta may be an Integer, Long, Double or any other Number subclass, or
 * null.
 */
package com.ralnoto.tracker.legacy.model.request;


public class DeltaDaysRequest {
    public Number delta;

    public DeltaDaysRequest() {
    }

    public DeltaDaysRequest(Number delta) {
        this.delta = delta;
    }

    public Number getDelta() {
        return delta;
    }

    public void setDelta(Number delta) {
        this.delta = delta;
    }
}
