/*
 * Shows a scanned SMS result as its recipient numbers, each run through the platform phone
 * formatter, followed by the subject and body; absent parts are omitted.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.SMSParsedResult;

public final class SmsResultHandler extends ResultHandler {

    public SmsResultHandler(Activity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public CharSequence getDisplayText() {
        SMSParsedResult result = (SMSParsedResult) getParsedResult();
        String[] rawNumbers = result.getNumbers();
        // The formatted copy has the same length and order as the parsed numbers, with each entry
        // formatted as given.
        String[] formattedNumbers = new String[rawNumbers.length];
        for (int i = 0; i < rawNumbers.length; i++) {
            formattedNumbers[i] = PhoneNumberUtils.formatNumber(rawNumbers[i]);
        }
        StringBuilder displayResult = new StringBuilder(50);
        // For an array, maybeAppend adds each non-null entry, so numbers the formatter turned into
        // null are dropped.
        ParsedResult.maybeAppend(formattedNumbers, displayResult);
        ParsedResult.maybeAppend(result.getSubject(), displayResult);
        ParsedResult.maybeAppend(result.getBody(), displayResult);
        return displayResult.toString();
    }

}
