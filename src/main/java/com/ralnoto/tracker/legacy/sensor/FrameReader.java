/*
 * Two-step stream parser: findHeader seeks a frame start, then readPacket consumes that frame.
 */
package com.ralnoto.tracker.legacy.sensor;

import java.io.IOException;
import java.io.InputStream;

public interface FrameReader {
    boolean findHeader(InputStream inputStream) throws IOException;

    void readPacket(InputStream inputStream) throws IOException;
}
