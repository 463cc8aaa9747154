package com.ralnoto.tracker.legacy.features.welcome;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Entry points for the welcome screen's buttons. The disposable and the view may both be null.
 */
public interface WelcomeActions {
    void startLogin(Context context, @Nullable CompositeDisposable disposable, @Nullable View view);
    void startUnsupported(Context context, @Nullable CompositeDisposable disposable, @Nullable View view);
    void startRegistration(Context context, @Nullable CompositeDisposable disposable, @Nullable View view);

    /**
     * The user signed out on the web: ends the session on this device too.
     */
    void handleWebLogout(Context context, @Nullable CompositeDisposable disposable, @Nullable View view);
}
