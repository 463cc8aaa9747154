package com.ralnoto.tracker.legacy.rewards.loader.state;

import androidx.annotation.Nullable;

/**
 * Holds the state of a request and the error of its last failure.
 */
public class ResultState {
    public static int STATE_IDLE = 0b00000001;
    public static int STATE_ERROR = 0b00000010;

    private int state;
    private Throwable error;

    public int getState() {
        return state;
    }

    /**
     * Keeps the given error, which may be null.
     */
    public void fail(@Nullable Throwable error) {
        state = STATE_ERROR;
        this.error = error;
    }

    /**
     * Every state change drops the stored error, so only fail leaves one set.
     */
    public void setState(int state) {
        this.state = state;
        error = null;
    }
}
