package com.ralnoto.tracker.legacy.features.legals;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.terms.TermsOfUseUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Reacts to a legal check on the screen that received it.
 */
public final class LegalCheckUtils {

    private LegalCheckUtils() {
    }

    /**
     * Asks for consent again when the check went through and documents are still pending; a
     * failed check changes nothing.
     */
    public static void handleResult(@NonNull FragmentActivity activity, @NonNull LegalCheckResult result) {
        if (result.isSuccess() && hasPending(result.getPending()) && !activity.isFinishing()) {
            TermsOfUseUtils.showTermsOfUseDialog(activity, null);
        }
    }

    static boolean hasPending(Object pending) {
        if (pending instanceof Collection) {
            return !((Collection<?>) pending).isEmpty();
        }
        if (pending instanceof Map) {
            return !((Map<?, ?>) pending).isEmpty();
        }
        if (pending instanceof Boolean) {
            return (Boolean) pending;
        }
        return false;
    }
}
