package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;

import com.ralnoto.tracker.legacy.l0.f.r.a.q;
import com.ralnoto.tracker.legacy.l0.f.r.a.w;

public final class SmsResultHandler extends ResultHandler {

    public SmsResultHandler(Activity activity, q result) {
        super(activity, result);
    }

    @Override
    public CharSequence getDisplayText() {
        // f() is assumed non-null here, unlike the checked numbers in the address book handler.
        // Each number is formatted before the list is appended.
        w result = (w) getParsedResult();
        String[] rawNumbers = result.f();
        String[] formattedNumbers = new String[rawNumbers.length];
        for (int i = 0; i < rawNumbers.length; i++) {
            formattedNumbers[i] = PhoneNumberUtils.formatNumber(rawNumbers[i]);
        }
        StringBuilder displayResult = new StringBuilder(50);
        q.d(formattedNumbers, displayResult);
        q.c(result.g(), displayResult);
        q.c(result.e(), displayResult);
        return displayResult.toString();
    }

}
