package com.ralnoto.tracker.legacy.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

public final class FragmentTransactions {

    /**
     * Commits the transaction as safe as possible, using commitAllowingStateLoss so it is not dropped once state is saved.
     * @param transaction Transaction to commit
     * @return An integer identifier for this transaction, or -1 if the commit failed.
     */
    public static int commitSafely(@NonNull FragmentTransaction transaction) {
        try {
            return transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            ErrorReporter.logException(e);
        }
        return -1;
    }
}
