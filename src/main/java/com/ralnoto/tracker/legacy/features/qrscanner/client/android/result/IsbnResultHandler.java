package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.ralnoto.tracker.legacy.l0.f.m;
import com.ralnoto.tracker.legacy.l0.f.r.a.q;

/**
 * Adds no behavior beyond passing the raw result to the base constructor.
 */
public final class IsbnResultHandler extends ResultHandler {

    public IsbnResultHandler(Activity activity, q result, m rawResult) {
        super(activity, result, rawResult);
    }

}
