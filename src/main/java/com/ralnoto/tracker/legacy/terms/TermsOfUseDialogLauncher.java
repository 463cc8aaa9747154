/*
 * Shows the terms agreement dialog under a fixed tag, at most one at a time per FragmentManager,
 * and hands it an optional acceptance listener.
 */
package com.ralnoto.tracker.legacy.terms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.tracker.legacy.dialogs.TermsAgreementDialog;

public class TermsOfUseDialogLauncher {
    @NonNull
    public static String getDialogTag() {
        // TermsOfUseUtils finds and dismisses the dialog by this same tag.
        return TermsAgreementDialog.class.getName();
    }

    public static TermsOfUseDialogLauncher create() {
        return new TermsOfUseDialogLauncher();
    }

    private androidx.fragment.app.DialogFragment dialog;

    public void show(
            @NonNull FragmentManager fm,
            @Nullable TermsAcceptedListener l
    ) {
        // A dialog already registered under the tag blocks a second one, and the listener passed
        // in is then not attached anywhere.
        Fragment f = fm.findFragmentByTag(getDialogTag());
        if (f != null) {
            return;
        }
        TermsAgreementDialog dialog = new TermsAgreementDialog();
        if (l != null) {
            dialog.setListener(l);
        }
        dialog.show(fm, getDialogTag());
        this.dialog = dialog;
    }
}
