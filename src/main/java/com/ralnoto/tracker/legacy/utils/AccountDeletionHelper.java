/*
 * Deletes the current user's account through one RxJava chain: it first revokes a stored external
 * link token, then sends a profile update, then calls the user deletion endpoint. Scheduled tasks
 * are cancelled and a busy flag in settings is raised before the chain runs. The flag is lowered
 * again by doFinally and by every observer callback. A successful final response clears local user
 * data and files and shows the sign-out dialog, while a failed one shows an error dialog. The
 * returned Disposable lets the caller cancel the chain.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.ObservableSource;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AccountDeletionHelper {

    public static Disposable deleteAccount(@Nullable FragmentActivity activity, @Nullable View rootView) {
        // With no stored token this step is an already-complete Completable. Otherwise the token
        // is cleared only after the revoke completes, and onErrorComplete turns a revoke failure
        // into completion so deletion still goes ahead.
        final Completable deauthLinkCompletable = TextUtils.isEmpty(TrackerApplication.getInstance().getSettings().getExternalLinkToken())
                ? Completable.complete()
                : ApiService.getInstance().revokeExternalLink()
                .doOnComplete(() -> TrackerApplication.getInstance().getSettings().setExternalLinkToken(""))

                .onErrorComplete();
        // The profile sent ahead of deletion carries empty terms of use and is marked not public.
        final UserProfileRequest userProfileRequest = new UserProfileRequest();

        userProfileRequest.setTermsOfUse("");
        userProfileRequest.setThePublic(false);

        io.reactivex.Observable setProfileObservable = ApiService
                .getInstance()
                .updateProfile(userProfileRequest);

        io.reactivex.Observable invalidateProfileObservable = ApiService
                .getInstance()
                .deleteUser();

        TaskManager.cancelAll(TrackerApplication.getInstance());
        TrackerApplication.getInstance().getSettings().setBusy(true);
        // The order is revoke, then profile update, then deletion; flatMap discards the profile
        // result and emits the deletion response, and null responses are filtered out. Network
        // work runs on the ApiManager scheduler and callbacks run on the main thread; the cast is
        // needed because subscribeWith returns the observer itself.
        return (Disposable) deauthLinkCompletable
                .andThen(setProfileObservable)
                .flatMap(result -> nextAfterProfileUpdate(invalidateProfileObservable, (UserProfileResult) result))
                .filter(response -> response != null)
                .doFinally(() -> TrackerApplication.getInstance().getSettings().setBusy(false))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {
                    @Override
                    public void onError(Throwable e) {
                        TrackerApplication.getInstance().getSettings().setBusy(false);
                        // Without a root view the error is not shown; with one, the generic
                        // handler's retry action performs a click on the delete account button.
                        if (rootView != null)
                            ApiErrorUtils.handleGenericError(e, rootView, error -> rootView.findViewById(ViewIds.delete_account_button).performClick());
                    }

                    @Override
                    public void onNext(Response<ResponseBody> response) {
                        TrackerApplication.getInstance().getSettings().setBusy(false);

                        if (response.isSuccessful()) {
                            TrackerApplication.getInstance()
                                    .getAnalytics().trackAction(UserAction.ACCOUNT_DELETED, null);

                            AuthHelper.clearUserData();

                            // A failure while deleting files is only logged, so the sign-out
                            // dialog below is still shown.
                            try {
                                DataSources.deleteRecursively(TrackerApplication.getInstance().getFilesDir().listFiles());
                                DataSources.deleteRecursively(TrackerApplication.getInstance().getCacheDir().listFiles());
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                            }
                        }

                        // Dialogs need an activity, and an unsuccessful response with no error
                        // body shows nothing.
                        if (activity != null)
                            if (response.isSuccessful()) {
                                DialogHelper.getInstance().showSignOutDialog(activity);
                            } else if (response.errorBody() != null) {
                                DialogHelper.getInstance().showMessageDialog(activity, activity.getString(StringIds.dialog_error_title), activity.getString(StringIds.delete_account_error));

                                try {
                                    ErrorReporter.logDebug("Delete account " + response.errorBody().string());
                                } catch (IOException e) {
                                    ErrorReporter.logException(e);
                                }
                            }
                    }

                    @Override
                    public void onComplete() {
                        TrackerApplication.getInstance().getSettings().setBusy(false);
                    }
                });
    }

    /**
     * Ignores the profile update result and hands back the deletion request for flatMap to
     * subscribe to.
     */
    static ObservableSource nextAfterProfileUpdate(io.reactivex.Observable nextRequest, UserProfileResult result) throws Exception {
        return nextRequest;
    }

}
