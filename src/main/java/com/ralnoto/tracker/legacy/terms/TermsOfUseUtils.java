/*
 * Checks, refreshes and validates the user's terms-of-use acceptance against ApiService, stores
 * the answer in the app settings and broadcasts each outcome as a sticky TermsOfUseResult on
 * EventBus. onTermsOfUseChecked takes such a result and opens the agreement dialog through
 * TermsOfUseDialogLauncher when acceptance is missing. Accepting the dialog starts an update
 * request, and a positive answer dismisses the dialog by its tag. The settings flag and the sticky
 * event are the state that all these paths share.
 */
package com.ralnoto.tracker.legacy.terms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.TermsOfUseMatcher;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class TermsOfUseUtils {
    public static int RETRY_LIMIT = 10;

    /**
     * checks if user has accepted current terms of use and posts the result;
     * dismisses the terms dialog if the terms are accepted
     */
    public static Disposable checkTermsOfUse(@NonNull FragmentActivity activity, boolean displayProgress, boolean forced) {
        // Returns the subscription so the caller can dispose it. With displayProgress set,
        // progress is shown on subscribe and dismissed after both success and error; forced is
        // only copied into the posted result.
        return ApiService
                .getInstance()
                .isTermsAccepted()
                .compose(PagedRequests.singleIoToMain())
                .doOnSubscribe(disposable -> {
                    if (displayProgress) {
                        DialogHelper.getInstance().showProgress(activity);
                    }
                })
                .doAfterTerminate(() -> {
                    if (displayProgress) {
                        DialogHelper.getInstance().dismissProgress();
                    }
                })
                .subscribe(
                        accepted -> {
                            // save result of user accepted terms of use
                            TrackerApplication.getInstance().getSettings().setTermsOfUseAccepted(accepted);
                            // notify if user accepted current terms of use
                            de.greenrobot.event.EventBus.getDefault().postSticky(
                                    new TermsOfUseResult(true, accepted, forced));
                            // if accepted dismiss dialog
                            if (accepted) {
                                // if dialog shown close it
                                androidx.fragment.app.Fragment dialogFragment =
                                        activity.getSupportFragmentManager().findFragmentByTag(TermsOfUseDialogLauncher.getDialogTag());
                                // Only a positive answer dismisses the dialog; a negative one
                                // leaves any open dialog showing.
                                if (dialogFragment != null) {
                                    ((androidx.fragment.app.DialogFragment) dialogFragment).dismiss();
                                }
                            }
                        },
                        throwable -> {
                            // Errors leave the stored acceptance flag untouched; the posted result
                            // has success false and carries the throwable, so onTermsOfUseChecked
                            // does not open the dialog for it.
                            ErrorReporter.logThrowable("checkTermsOfUse", throwable);
                            de.greenrobot.event.EventBus.getDefault().postSticky(new TermsOfUseResult(false,false, throwable));
                        }
                );
    }

    /**
     * Compares the terms version from the root result with the user profile's terms and, on a
     * mismatch, clears the stored acceptance and posts an unforced, unaccepted result. Nothing is
     * posted while the versions still match.
     */
    public static void validateTermsOfUse(@NonNull
        RootResult result,
                                          @NonNull
        UserProfileResult userProfile
    ) {
        // With the check disabled in Settings2, nothing is compared or changed.
        if (Settings2.isTermsOfUseCheckEnabled() == false) {
            return;
        }
        try {
            // A missing server terms block ends the check only when Settings2 allows it; otherwise
            // the matcher receives the default null as the version.
            if (result.getTermsOfUse() == null && Settings2.isMissingTermsOfUseIgnored()) {
                return;
            }
            // get version of terms num
            String termsVersionNum = StringUtils.mapOrDefault(result.getTermsOfUse(), RootResult.TermsOfUse::getVersion, null);

            // user latest terms of use
            TermsOfUseMatcher matcher = new TermsOfUseMatcher(
                    termsVersionNum,
                    userProfile.getTermsOfUse());

            // check if user terms of use are compatible with current from server if not, then invalidate terms of use settings
            boolean isValid = matcher.isSubsetOf();
            // Acceptance is only ever cleared here, never set; a matching profile leaves the
            // settings untouched.
            if (isValid == false) {
                TrackerApplication.getInstance().getSettings().setTermsOfUseAccepted(false);

                // A result with success true and accepted false makes onTermsOfUseChecked open the
                // dialog unless the user has skipped it.
                de.greenrobot.event.EventBus.getDefault().postSticky(new TermsOfUseResult(true, false));
            }
        } catch (Throwable e) {
            // Any throwable, including one from the matcher, is logged and swallowed so the caller
            // continues.
            ErrorReporter.logException(e);
        }
    }

    public static void onTermsOfUseChecked(
            @NonNull FragmentActivity activity,
            @NonNull TermsOfUseResult res,
            @Nullable CompositeDisposable inDisposable
    ) {
        // show the dialog if the check succeeded and the user hasn't accepted the terms yet
        if (res.isSuccess()) {
            // Both conditions must hold: the terms are not accepted and the dialog is not marked
            // as skipped in the settings.
            if (res.isAccepted() == false &&
                    TrackerApplication
                            .getInstance()
                            .getSettings()
                            .isTermsOfUseDialogSkipped() == false) {
                showTermsOfUseDialog(activity, inDisposable);
            }
        }

        // Logged for every result, whether or not the dialog was opened.
        ErrorReporter.logWarning("TermsOfUseUtils", "onTermsOfUseChecked: isSuccess=" + res.isSuccess() + ", isAccepted=" + res.isAccepted());
    }

    public static void showTermsOfUseDialog(@NonNull
        FragmentActivity activity, @Nullable CompositeDisposable inDisposable) {
        // The acceptance callback starts an update request. Its Disposable is added to
        // inDisposable when one is given, so the owner can dispose it; otherwise it is dropped.
        TermsOfUseDialogLauncher.create().show(
                activity.getSupportFragmentManager(),
                inDisposable != null ? () -> inDisposable.add(onTermsAccepted(activity)) : () -> onTermsAccepted(activity)
        );
    }

    // refreshes the terms of use state with a progress dialog
    private static Disposable onTermsAccepted(@NonNull FragmentActivity activity) {
        // Shows progress during the update and posts an unforced result.
        return refreshTermsOfUse(activity, true);
    }

    /**
     * In this code the flag is used only to show and hide progress in updateTermsOfUse.
     */
    public static Disposable refreshTermsOfUse(@NonNull FragmentActivity activity, boolean shouldTryAgainIfError) {
        return updateTermsOfUse(activity, shouldTryAgainIfError, false);
    }

    public static Disposable updateTermsOfUse(
            @NonNull FragmentActivity activity,
            boolean shouldTryAgainIfError,
            boolean forced
    ) {
        // Follows the same flow as checkTermsOfUse but calls updateTermsOfUse, composes with
        // PagedRequests.ioToMain instead of singleIoToMain, and logs under its own tag.
        return ApiService.getInstance()
                .updateTermsOfUse()
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(disposable -> {
                    if (shouldTryAgainIfError) {
                        DialogHelper.getInstance().showProgress(activity);
                    }
                })
                .doAfterTerminate(() -> {
                    if (shouldTryAgainIfError) {
                        DialogHelper.getInstance().dismissProgress();
                    }
                })
                .subscribe(accepted -> {
                    // save result of user accepted terms of use
                    TrackerApplication.getInstance().getSettings().setTermsOfUseAccepted(accepted);
                    // notify if user accepted current terms of use
                    de.greenrobot.event.EventBus.getDefault().postSticky(
                            new TermsOfUseResult(true, accepted, forced));
                    // if accepted dismiss dialog
                    if (accepted) {
                        // if dialog shown close it
                        androidx.fragment.app.Fragment dialogFragment =
                                activity.getSupportFragmentManager().findFragmentByTag(TermsOfUseDialogLauncher.getDialogTag());
                        // Any dialog found under the launcher's tag is closed once acceptance is
                        // reported.
                        if (dialogFragment != null) {
                            ((androidx.fragment.app.DialogFragment) dialogFragment).dismiss();
                        }
                    }
                }, throwable -> {
                    ErrorReporter.logThrowable("updateTermsOfUse", throwable);
                    // The failure result has success false, so onTermsOfUseChecked will not reopen
                    // the dialog because of it.
                    de.greenrobot.event.EventBus.getDefault().postSticky(new TermsOfUseResult(false,false, throwable));
                });
    }
}
