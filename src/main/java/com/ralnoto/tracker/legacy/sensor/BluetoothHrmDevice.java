/*
 * RFCOMM connection bound to one service UUID whose incoming frames LegacyFrameReader parses.
 */
package com.ralnoto.tracker.legacy.sensor;

import java.util.UUID;

class BluetoothHrmDevice extends DeviceConnection {
    private static final UUID serviceUuid = UUID.fromString("c9c9a960-6150-11e1-b86c-0800200c9a66");
    BluetoothHrmDevice() {
        super(serviceUuid, new LegacyFrameReader(), "BluetoothHRM");
    }
}
