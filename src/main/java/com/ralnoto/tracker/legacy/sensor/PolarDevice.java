/*
 * RFCOMM connection bound to one service UUID; PolarFrameReader parses its frames and forwards
 * them through a MeasurementForwarder.
 */
package com.ralnoto.tracker.legacy.sensor;

import java.util.UUID;

public class PolarDevice extends DeviceConnection {
    private static final UUID serviceUuid = UUID.fromString("eb22ebc0-8ed8-11e1-b0c4-0800200c9a66");

    public PolarDevice() {
        super(serviceUuid, new PolarFrameReader(new MeasurementForwarder()), "Polar");
    }
}
