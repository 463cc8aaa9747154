/*
 * Base class for measurement consumers: post wraps a measurement in a message, so onMeasurement
 * runs later on the handler's thread rather than on the caller's.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.os.Handler;
import android.os.Message;

public abstract class MeasurementListener {
    /**
     * Built during construction, so it binds to the Looper of the thread that creates the
     * listener.
     */
    private Handler handler = new MeasurementHandler(this);

    public abstract void onMeasurement(STHeartRateMeasurement sTHeartRateMeasurement);

    public MeasurementListener() {
    }

    void post(STHeartRateMeasurement measurement) {
        Message msg = this.handler.obtainMessage();
        msg.obj = measurement;
        msg.sendToTarget();
    }
}
