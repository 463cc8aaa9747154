package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import com.ralnoto.tracker.legacy.features.qrscanner.client.android.CaptureActivity;
import com.ralnoto.tracker.legacy.l0.f.r.a.j0;
import com.ralnoto.tracker.legacy.l0.f.r.a.q;

public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(CaptureActivity activity, q result) {
        super(activity, result);
    }

    @Override
    public CharSequence getDisplayText() {
        j0 result = (j0) getParsedResult();
        // Shows f() followed by e() in parentheses; for example, "A" and "B" give "A (B)". A null
        // part prints as "null".
        return result.f() + " (" + result.e() + ')';
    }

}
