/*
 * Turns a billing exception into a user-facing message by matching its numeric code against a few
 * known values and reading the matching string resource through the Context passed to the
 * constructor, or else the caller's default string.
 */
package com.ralnoto.tracker.legacy.inapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.StringIds;

/**
 * Здесь собрана логика получения правильного текста ошибки.
 */
public class ErrorMessageProvider {
    private final Context context;

    public ErrorMessageProvider(Context context) {
        this.context = context;
    }

    /**
     * Delegates with StringIds.defaultBillingError as the fallback for codes not matched below.
     */
    @NonNull
    public String getErrorMessage(@NonNull billing.api.BillingException exception) {
        return getErrorMessageForResource(exception, StringIds.defaultBillingError);
    }

    @NonNull
    public String getErrorMessageForResource(@NonNull billing.api.BillingException exception, @StringRes int defaultStringId) {
        int errorCode = exception.getCode();
        // Only codes 3, 4 and 7 get their own strings; any other code, such as 5, falls through to
        // defaultStringId.
        switch (errorCode) {
            case 3:
                return context.getString(StringIds.billingUnavailableError);
            case 4:
                return context.getString(StringIds.itemUnavailableError);
            case 7:
                return context.getString(StringIds.itemAlreadyOwnedError);
        }

        return context.getString(defaultStringId);
    }
}
