/*
 * Unwraps each message's obj as a measurement and passes it to the listener on the Looper of the
 * thread that created the handler.
 */
package com.ralnoto.tracker.legacy.sensor;

import android.os.Handler;
import android.os.Message;

public class MeasurementHandler extends Handler {
    private MeasurementListener listener;

    public MeasurementHandler(MeasurementListener measurementListener) {
        this.listener = measurementListener;
    }

    public void handleMessage(Message message) {
        this.listener.onMeasurement((STHeartRateMeasurement) message.obj);
    }
}
