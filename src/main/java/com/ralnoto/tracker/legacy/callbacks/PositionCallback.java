/*
 * Declares a callback that receives one integer position.
 */
package com.ralnoto.tracker.legacy.callbacks;

public interface PositionCallback {
    void onPosition(int pos);
}
