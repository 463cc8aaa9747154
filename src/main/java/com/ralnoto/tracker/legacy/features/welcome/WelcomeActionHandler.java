/*
 * Starts login or registration from the welcome screen. It fetches a root resource in the
 * background and opens an authorization URL built from that result in a browser. startLogin and
 * startRegistration show a progress dialog and then call fetchRootAndOpen, whose observer follows
 * one of two paths. On error it reports the failure and offers a retry. On a result it calls
 * openAuthorizedUrl, which builds the final URL and passes it to openUrlInBrowser. The progress
 * dialog is dismissed on the error path, on an empty authorize URL, and at the start of
 * openUrlInBrowser.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestToken;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

public class WelcomeActionHandler implements WelcomeActions {

    /**
     * Login and registration both use this method; isRegistration is only passed through to
     * buildAuthorizationUrl. When the caller gives a composite, the subscription is added to it,
     * so disposing the composite cancels a pending fetch. With a null composite the request is not
     * tracked anywhere.
     */
    private void fetchRootAndOpen(final boolean isRegistration, final Context context, final CompositeDisposable disposable, final View view) {
        RestToken actionsService = ApiManager.getInstance().getOverrideRetrofit(null).create(RestToken.class);

        // The fetch runs on the ApiManager scheduler. observeOn moves the callbacks, which touch
        // dialogs and views, onto the main thread.
        DisposableObserver<RootResult> observer = actionsService.fetchRootObservable(2).subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<RootResult>() {
                    @Override
                    public void onError(Throwable ex) {
                        ErrorReporter.logException(ex);

                        DialogHelper.getInstance().dismissProgress();
                        // The retry action calls fetchRootAndOpen again with the same flag,
                        // context, composite and view. Each retry adds a new observer to the same
                        // composite.
                        ApiErrorUtils.handleGenericError(ex, view, clickedView -> {
                            retryFetch(isRegistration, context, disposable, view, clickedView);
                        });
                    }

                    // Nothing is needed on completion because the result is handled in onNext.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(RootResult root) {
                        openAuthorizedUrl(isRegistration, context, view, root);
                    }

                    private void retryFetch(final boolean isRegistration, final Context context, final CompositeDisposable disposable, final View view, final View clickedView) {
                        fetchRootAndOpen(isRegistration, context, disposable, view);
                    }
                });
        if (disposable != null) {
            disposable.add(observer);
        }
    }

    @Override
    public void startLogin(@NonNull final Context context, @Nullable final CompositeDisposable disposable, @Nullable final View view) {
        DialogHelper.getInstance().showProgress(context);
        fetchRootAndOpen(false, context, disposable, view);
    }

    @Override
    public void startUnsupported(@NonNull final Context context, @Nullable final CompositeDisposable disposable, @Nullable final View view) {
        ErrorReporter.logDebug("Not implemented");
    }

    @Override
    public void startRegistration(@NonNull final Context context, @Nullable final CompositeDisposable disposable, @Nullable final View view) {
        DialogHelper.getInstance().showProgress(context);
        fetchRootAndOpen(true, context, disposable, view);
    }

    /**
     * If AuthHelper yields an empty authorize URL for this root, nothing is opened and the
     * authorization error toast is shown. Otherwise the same toast appears only when
     * openUrlInBrowser returns false.
     */
    protected void openAuthorizedUrl(boolean isRegistration, Context context, View view, RootResult root) {
        String failUrl = AuthHelper.getAuthorizeUrl(root);
        if (TextUtils.isEmpty(failUrl)) {
            DialogHelper.getInstance().dismissProgress();
            ApiErrorUtils.showToastRes(view, StringIds.welcome_authorization_error);
            return;
        }

        if (!openUrlInBrowser(context, AuthHelper.buildAuthorizationUrl(context, failUrl, isRegistration))) {
            ApiErrorUtils.showToastRes(view, StringIds.welcome_authorization_error);
        }
    }

    /**
     * Returns true when tracking and the open call both return without throwing. Any exception
     * from either step is logged and turned into false, and the caller then shows an error toast.
     * The progress dialog is dismissed first so that it is gone whichever way this ends.
     */
    protected boolean openUrlInBrowser(Context context, @NonNull String url) {
        DialogHelper.getInstance().dismissProgress();

        try {
            // The screen event records the normalized form of the URL, while the url as given is
            // what gets opened.
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_LOAD_URL_ANALYTICS_EVENT, TrackingState.ofUrl(DataSources.normalizeUri(url)));
            // Falls back to a plain VIEW intent when a custom tab cannot be used
            CustomTabsHelper.openUrl(context, Uri.parse(url), (ctx, boundUri) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            });
        } catch (Exception e) {
            ErrorReporter.logException(e);

            return false;
        }

        return true;
    }

    /**
     * Drops the local credentials, cached services and user data; the welcome screen showing this
     * stays, so nothing is restarted.
     */
    @Override
    public void handleWebLogout(@NonNull final Context context, @Nullable final CompositeDisposable disposable, @Nullable final View view) {
        AuthHelper.performSignOut(context, null, false, false);
    }
}
