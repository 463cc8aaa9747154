package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * Base for showing one parsed scan result. Subclasses override getDisplayText to format their own
 * result type.
 */
public abstract class ResultHandler {
    private final ParsedResult parsedResult;
    private final Activity activity;

    ResultHandler(Activity activity, ParsedResult result) {
        this(activity, result, null);
    }

    ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
        this.parsedResult = result;
        this.activity = activity;
    }

    /**
     * Gets the text representation of the result of this object, such as might appear
     * as the title of a list item.
     *
     * @return text of result
     */
    public CharSequence getDisplayText() {
        // Carriage returns are stripped, so CRLF line breaks show as single newlines.
        return parsedResult.getDisplayResult().replace("\r", "");
    }

    /**
     * @return {@link q} encapsulating the parsing result
     */
    public final ParsedResult getParsedResult() {
        return parsedResult;
    }

    public final ParsedResultType getType() {
        return parsedResult.getType();
    }

    /**
     * Defaults to false; UriResultHandler overrides it for its prefixes.
     */
    public boolean isUriAction() {
        return false;
    }

}
