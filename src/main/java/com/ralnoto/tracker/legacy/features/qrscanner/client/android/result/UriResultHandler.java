/*
 * Reports a URI result as a URI action only when it starts with one of the listed
 * one-time-password prefixes; every other URI returns false.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.google.zxing.client.result.URIParsedResult;
import com.google.zxing.client.result.ParsedResult;

import java.util.Locale;

public final class UriResultHandler extends ResultHandler {

    private static final String[] OTP_PREFIXES = {
            "otpauth:",
    };

    public UriResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public boolean isUriAction() {
        String uri = ((URIParsedResult) getParsedResult()).getURI().toLowerCase(Locale.ENGLISH);
        for (String badPrefix : OTP_PREFIXES) {
            if (uri.startsWith(badPrefix)) {
                return true;
            }
        }
        return false;
    }
}
