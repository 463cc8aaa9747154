/*
 * Copies text to the system clipboard as a plain-text clip with no label. Null text is ignored,
 * and clipboard failures are logged rather than thrown to the caller.
 */
package com.ralnoto.tracker.legacy.features.qrscanner.client.android.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralnoto.tracker.legacy.utils.ErrorReporter;

public final class ClipboardUtils {

    private static ClipboardManager getClipboardManager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void copyToClipboard(final CharSequence text, final Context context) {
        if (text != null) {
            try {
                // A null context or a null clipboard service shows up here as a
                // NullPointerException. It is caught along with the state and permission
                // exceptions and reported instead of crashing the caller.
                getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(null, text));
            } catch (NullPointerException | IllegalStateException | SecurityException e) {
                ErrorReporter.logThrowable("Clipboard bug", e);
            }
        }
    }

}
