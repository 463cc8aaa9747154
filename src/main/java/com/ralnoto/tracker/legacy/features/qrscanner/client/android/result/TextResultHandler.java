package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.ralnoto.tracker.legacy.l0.f.m;
import com.ralnoto.tracker.legacy.l0.f.r.a.q;

public final class TextResultHandler extends ResultHandler {

    public TextResultHandler(Activity activity, q result, m rawResult) {
        super(activity, result, rawResult);
    }
}
