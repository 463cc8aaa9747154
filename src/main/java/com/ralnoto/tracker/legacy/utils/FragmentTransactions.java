package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentTransactions {

    /**
     * Commits the transaction as safe as possible. Falls back to commitAllowingStateLoss if commit fails.
     * @param transaction Transaction to commit
     * @return An integer identifier for this transaction, or -1 if both commits failed.
     */
    public static int commitSafely(@NonNull FragmentTransaction transaction) {
        try {
            return transaction.commit();
        } catch (IllegalStateException e) {
            ErrorReporter.logException(e);
            try {
                return transaction.commitAllowingStateLoss();
            } catch (IllegalStateException ise) {
                ErrorReporter.logException(ise);
            }
        }
        return -1;
    }
}
