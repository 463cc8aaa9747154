package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.ralnoto.tracker.legacy.l0.f.r.a.q;

/**
 * Adds no behavior; the base display text and the default isUriAction apply.
 */
public final class EmailResultHandler extends ResultHandler {

    public EmailResultHandler(Activity activity, q result) {
        super(activity, result);
    }

}
