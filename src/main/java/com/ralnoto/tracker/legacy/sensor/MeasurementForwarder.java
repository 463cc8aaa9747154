/*
 * Listener that republishes each parsed measurement through HeartRateManager.broadcastMeasurement,
 * on its handler's thread.
 */
package com.ralnoto.tracker.legacy.sensor;

public class MeasurementForwarder extends MeasurementListener {
    public MeasurementForwarder() {
    }

    @Override
    public void onMeasurement(STHeartRateMeasurement hrm) {
        HeartRateManager.getInstance().broadcastMeasurement(hrm);
    }
}
