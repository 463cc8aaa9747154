/*
 * Email-address results use the base behaviour unchanged: the display text is the parsed result
 * with carriage returns removed.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.ParsedResult;

public final class EmailResultHandler extends ResultHandler {

    public EmailResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

}
