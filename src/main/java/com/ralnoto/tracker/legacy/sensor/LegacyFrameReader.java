/*
 * Frame reader for the fixed-length protocol used by BluetoothHrmDevice: findHeader scans for a
 * three-byte start marker, and readPacket then reads a 57-byte body and broadcasts its heart-beat
 * and battery bytes.
 */
package com.ralnoto.tracker.legacy.sensor;

import java.io.IOException;
import java.io.InputStream;

public class LegacyFrameReader implements FrameReader {
    @Override
    public boolean findHeader(InputStream inputStream) throws IOException {
        int input = 0;
        int iterations = 0;
        byte[] startMarker = new byte[] { 0, 0, 0 };

        // Keeps a sliding window of the last three bytes and returns false at end of stream or
        // after 101 reads without a match. Example: bytes 05 02 26 37 return true on the fourth
        // read.
        while (input != -1) {
            input = inputStream.read();
            startMarker[0] = startMarker[1];
            startMarker[1] = startMarker[2];
            startMarker[2] = (byte) input;

            if (startMarker[0] == 0x02 && startMarker[1] == 0x26 && startMarker[2] == 0x37) {
                return true;
            }

            ++iterations;

            if (iterations > 100)
                break;
        }

        return false;
    }

    @Override
    public void readPacket(InputStream inputStream) throws IOException {
        // Bytes missing at end of stream leave their slots at zero, so a short body yields zeros
        // rather than an error.
        byte[] packet = new byte[57];

        for (int i = 0; i < packet.length; i++) {
            int data = inputStream.read();
            if (data != -1) {
                packet[i] = (byte)data;
            }
        }

        // The & 0xFF masks turn signed bytes into 0 to 255; for example, byte -56 becomes 200.
        STHeartRateMeasurement measurement = new STHeartRateMeasurement(0, packet[9] & 0xFF, packet[8] & 0xFF, 0);

        HeartRateManager.getInstance().broadcastMeasurement(measurement);
    }
}
