/*
 * Turns a raw decoder result into a display handler. ZXing's ResultParser classifies the decoded
 * text into a typed ParsedResult, and the switch on that type picks the matching handler subclass.
 * The product, ISBN and fallback text handlers also receive the raw result; the others get only
 * the parsed one.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import com.ralnoto.tracker.legacy.features.qrscanner.client.android.CaptureActivity;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;

public final class ResultHandlerFactory {

    public static ResultHandler create(CaptureActivity activity, Result rawResult) {
        ParsedResult result = parseResult(rawResult);
        switch (result.getType()) {
            case ADDRESSBOOK:
                return new AddressBookResultHandler(activity, result);
            case EMAIL_ADDRESS:
                return new EmailResultHandler(activity, result);
            case PRODUCT:
                return new ProductResultHandler(activity, result, rawResult);
            case URI:
                return new UriResultHandler(activity, result);
            case WIFI:
                return new WifiResultHandler(activity, result);
            case GEO:
                return new GeoResultHandler(activity, result);
            case TEL:
                return new TelResultHandler(activity, result);
            case SMS:
                return new SmsResultHandler(activity, result);
            case CALENDAR:
                return new CalendarResultHandler(activity, result);
            case ISBN:
                return new IsbnResultHandler(activity, result, rawResult);
            // TEXT and any other type without its own case end up here, so every parsed type gets
            // some handler.
            default:
                return new TextResultHandler(activity, result, rawResult);
        }
    }

    private static ParsedResult parseResult(Result theResult) {
        // The static ZXing parser inspects the decoded text to decide which result type the switch
        // in create sees.
        return ResultParser.parseResult(theResult);
    }
}
