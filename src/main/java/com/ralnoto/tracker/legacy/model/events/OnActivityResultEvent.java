/*
 * Repackages an activity result. The constructor takes data first, then requestCode and
 * resultCode, unlike Activity.onActivityResult, which takes requestCode, resultCode and then data.
 */
package com.ralnoto.tracker.legacy.model.events;

import android.content.Intent;

public class OnActivityResultEvent {
    public Intent data;
    public int requestCode;
    public int resultCode;

    public Intent getData() {
        return data;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public OnActivityResultEvent(Intent data, int requestCode, int resultCode) {
        this.data = data;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
    }
}
