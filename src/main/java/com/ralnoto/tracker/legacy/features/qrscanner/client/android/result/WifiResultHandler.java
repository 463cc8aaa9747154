/*
 * Shows a scanned Wi-Fi configuration as the network name followed by its encryption type in
 * parentheses. It is built with the capture activity itself rather than a general Activity.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.result;

import com.ralnoto.tracker.legacy.features.qrscanner.client.android.CaptureActivity;
import com.google.zxing.client.result.WifiParsedResult;
import com.google.zxing.client.result.ParsedResult;

public final class WifiResultHandler extends ResultHandler {

    public WifiResultHandler(CaptureActivity activity, ParsedResult result) {
        super(activity, result);
    }

    @Override
    public CharSequence getDisplayText() {
        WifiParsedResult result = (WifiParsedResult) getParsedResult();
        // For example, SSID "Home" with encryption "WPA" gives "Home (WPA)".
        return result.getSsid() + " (" + result.getNetworkEncryption() + ')';
    }

}
