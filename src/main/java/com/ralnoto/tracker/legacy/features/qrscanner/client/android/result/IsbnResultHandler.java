/*
 * ISBN results add no behaviour of their own; they pass the raw decoder result on to the
 * three-argument base constructor.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public final class IsbnResultHandler extends ResultHandler {

    public IsbnResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        super(activity, result, rawResult);
    }

}
