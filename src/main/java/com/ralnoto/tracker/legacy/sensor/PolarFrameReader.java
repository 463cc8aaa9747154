/*
 * Frame reader for a variable-length RFCOMM protocol: findHeader finds a frame start and records
 * the body length, and readPacket parses one measurement and posts it to the listener.
 * parseMeasurement may skip several frames before it returns. It always returns a measurement,
 * with error 0 for an accepted frame and codes 4 to 7 for the other outcomes.
 */
package com.ralnoto.tracker.legacy.sensor;

import java.io.IOException;
import java.io.InputStream;

public class PolarFrameReader implements FrameReader {
    private MeasurementListener listener = null;
    /**
     * Written by findHeader and read by parseMeasurement right after it, so the two calls must run
     * in that order on one thread.
     */
    private int frameLength;

    public PolarFrameReader(MeasurementListener measurementListener) {
        this.listener = measurementListener;
    }

    private int toUnsigned(byte b) {
        return b & 0xFF;
    }

    private STHeartRateMeasurement parseMeasurement(InputStream inputStream) throws IOException {
        int battery, heartbeat, rr, errors;
        boolean rrPresent = false;
        int attempts = 0;

        // Frames are skipped when the body is shorter than three bytes, or when they carry an RR
        // interval that fails the range checks; after 20 tries the result is error 7.
        while (attempts++ < 20) {
            battery = 0;
            heartbeat = 0;
            rr = 0;
            errors = 0;
            rrPresent = false;

            if (!findHeader(inputStream)) {
                return new STHeartRateMeasurement(5, 0, 0, 0);
            }

            // A frame shorter than three body bytes is treated as noise and skipped.
            if (frameLength < 3) {
                continue;
            }

            final int packetSize = frameLength;
            byte[] packet = new byte[packetSize];
            for (int i = 0; i < frameLength; ++i) {
                int data = inputStream.read();
                if (data == -1) {
                    return new STHeartRateMeasurement(6, 0, 0, 0);
                }
                packet[i] = (byte) data;
            }

            // Battery is bits 5 and 6 of the second body byte; for example, 0x70 & 0x60 is 0x60,
            // and shifting right by 5 gives 3.
            battery = (packet[1] & 0x60) >> 5;
            heartbeat = (packet[2] & 255);

            // Check for extra field containing RR interval
            if (packetSize >= 5) {
                // Big-endian unsigned value; for example, bytes 0x03 and 0x20 give 3*256+32 = 800.
                rr = toUnsigned(packet[3]) * 256 + toUnsigned(packet[4]);
            }

            // Packet contains RR intervals?
            if ((packet[1] & 0x10) == 0x10) {
                rrPresent = true;
            }

            // filter noise
            if (rrPresent && isValidHeartRate(heartbeat) && isValidRrInterval(rr)) {
                return new STHeartRateMeasurement(errors, heartbeat, battery, rr);
            }

            // Without the bit, the frame is returned at once with error 4 and no range check.
            if (!rrPresent) {
                return new STHeartRateMeasurement(4, heartbeat, battery, rr);
            }
        }

        return new STHeartRateMeasurement(7, 0, 0, 0);
    }

    private boolean isValidRrInterval(int rrInterval) {
        return rrInterval == 0 || (300 <= rrInterval && rrInterval <= 3000);
    }

    private boolean isValidHeartRate(int heartRate) {
        return 20 <= heartRate && heartRate <= 200;
    }

    @Override
    public boolean findHeader(InputStream inputStream) throws IOException {
        int input = 0;
        int iterations = 0;
        byte[] startMarker = new byte[] { 0, 0, 0 };

        while (input != -1) {
            input = inputStream.read();
            startMarker[0] = startMarker[1];
            startMarker[1] = startMarker[2];
            startMarker[2] = (byte) input;

            // A header is 0xFE followed by a length byte and that byte's bitwise complement; for
            // example, FE 0A F5 matches and gives a body length of 10 - 3 = 7.
            if ((startMarker[0] & 0xFF) == 0xFE && ((startMarker[1] & 0xFF) == ((startMarker[2] & 0xFF) ^ 0xFF))) {
                this.frameLength = (startMarker[1] & 0xFF) - 3;
                return true;
            }

            // Same sliding window and 101-read limit as LegacyFrameReader.
            ++iterations;

            if (iterations > 100)
                break;
        }

        return false;
    }

    @Override
    public void readPacket(InputStream inputStream) throws IOException {
        // Every result is posted, including error results; a null listener drops it.
        STHeartRateMeasurement heartRateMeasurement = this.parseMeasurement(inputStream);

        if (this.listener != null) {
            this.listener.post(heartRateMeasurement);
        }
    }
}
