/*
 * Shows a scanned telephone result as its display text with carriage returns stripped, then passed
 * through the platform phone-number formatter.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.ParsedResult;

public final class TelResultHandler extends ResultHandler {

    public TelResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public CharSequence getDisplayText() {
        return PhoneNumberUtils.formatNumber(getParsedResult().getDisplayResult().replace("\r", ""));
    }

}
