package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import app.di.factory.Session;
import app.resources.TrackerApplication;

import com.ralnoto.tracker.legacy.auth.AccountTokenManager;
import com.ralnoto.tracker.legacy.auth.TokenInfo;
import com.ralnoto.tracker.legacy.auth.TokenResultInfo;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.ScheduledTasks;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.vendor.NewRegistrationNavigator;
import com.ralnoto.tracker.legacy.vendor.WelcomeStepFactory;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiConsumer;
import io.reactivex.observers.DisposableObserver;

/**
 * Base of the sign-in screens. Signing in takes a token from the token service (password or
 * authorization code), stores it with the account in AccountManager, loads the user and starts the
 * sync, then refreshes the branding and opens the main screen.
 */
public abstract class BaseAuthActivity extends EventBusActivity {

    /** Error handler steps: which part of the flow a retry runs again. */
    protected static final int STEP_LOGIN = 1;
    protected static final int STEP_ATTACH = 2;
    protected static final int STEP_SYNC = 3;

    public Intent mainIntent;

    public Intent welcomeIntent;

    public UserSession userSession;

    protected TrackingState trackingState = TrackingState.ofRefer(getClass());

    /** Set when the screen was opened by AccountManager to add the account. */
    @Nullable
    private AccountAuthenticatorResponse authenticatorResponse;

    @Nullable
    private Bundle authenticatorResult;

    protected abstract View getRootView();

    protected abstract String getEmail();

    protected abstract String getPassword();

    /**
     * Called once the account is stored (or to check it), to go on with the screen's own flow.
     */
    protected abstract void updateLoginState(boolean loggedIn);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).storage().inject(this);
    }

    /**
     * Opens the main screen on a fresh task.
     */
    public static void startMainActivity(Activity activity) {
        Intent intent = new Intent(activity, com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Reads the AccountManager request this screen answers, if it was opened to add the account.
     */
    protected void readRegistrationExtra(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        AccountAuthenticatorResponse response = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (response != null) {
            authenticatorResponse = response;
            authenticatorResponse.onRequestContinued();
        }
    }

    /**
     * Blocking: the stored access token of the account, or null when it can't be had. Call off the
     * main thread.
     */
    @Nullable
    protected String fetchAuthToken(AccountManager accountManager, Account account) {
        try {
            return accountManager.blockingGetAuthToken(account, "ACCESS_TOKEN", true);
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * An error handler that shows the error on the root view with a retry of the given step.
     */
    protected BiConsumer<Throwable, Object> createErrorHandler(int step, @Nullable DisposableObserver observer) {
        return (error, ignored) -> {
            DialogHelper.getInstance().dismissProgress();
            ApiErrorUtils.handleGenericError(error, getRootView(), v -> retryStep(step, observer));
        };
    }

    private void retryStep(int step, @Nullable DisposableObserver observer) {
        switch (step) {
            case STEP_LOGIN:
                loginWithStoredCredentials(true);
                break;
            case STEP_ATTACH:
                attachLoginFlow(createErrorHandler(STEP_ATTACH, observer), false, true);
                break;
            default:
                DialogHelper.getInstance().showProgress(this);
                performLogin(disposables, null, observer);
                performSync(disposables, null);
                break;
        }
    }

    protected void retryLogin() {
        loginWithStoredCredentials(true);
    }

    /**
     * Signs in with the email and password of the form.
     */
    protected void loginWithStoredCredentials(boolean showProgress) {
        if (showProgress) {
            DialogHelper.getInstance().showProgress(this);
        }
        attachLoginFlow(createErrorHandler(STEP_LOGIN, null), false, false);
    }

    /**
     * Asks the token service for a token with the form's email and password, then stores the login
     * and goes on through registerAndContinue. Errors go to errorHandler.
     */
    protected void attachLoginFlow(BiConsumer<Throwable, Object> errorHandler, boolean showTutorial,
            boolean afterRegistration) {
        final String email = getEmail();
        final String password = getPassword();
        disposables.add(TrackerApplication.getInstance().getNetworkService()
                .getPasswordToken(email, password)
                .compose(PagedRequests.ioToMain())
                .subscribe(token -> registerAndContinue(email, password, new TokenResultInfo(token),
                                showTutorial || afterRegistration),
                        error -> errorHandler.accept(error, null)));
    }

    /**
     * Stores the account with its tokens, answers a pending AccountManager request and goes on with
     * the screen's flow.
     */
    protected void registerAndContinue(String email, String password, TokenInfo token, boolean showTutorial) {
        AuthHelper.saveLogin(email, password, token);
        // The services built while signed out take the new token, as replaceTokens does.
        ApiManager.getInstance().rebuildServices(token.getAccessToken());
        performLogin(disposables, null, null);
        performSync(disposables, null);
        if (authenticatorResponse != null) {
            authenticatorResult = new Bundle();
            authenticatorResult.putString(AccountManager.KEY_ACCOUNT_NAME, email);
            authenticatorResult.putString(AccountManager.KEY_ACCOUNT_TYPE, AuthHelper.ACCOUNT_TYPE);
        }
        updateLoginState(true);
    }

    /**
     * Exchanges an authorization code from the browser for a token, then loads the user and stores
     * the login under the user's email.
     */
    protected void registerNewAccount(String code, String redirectUri) {
        Map<String, String> args = new HashMap<>();
        args.put("grant_type", "authorization_code");
        args.put("client_id", "YOUR_CLIENT_ID");
        args.put("client_secret", "YOUR_CLIENT_SECRET");
        args.put("code", code);
        args.put("redirect_uri", redirectUri);
        disposables.add(TrackerApplication.getInstance().getNetworkService()
                .fetchToken(args)
                .flatMap(token -> {
                    TokenInfo info = new TokenResultInfo(token);
                    // The services take the new token before the user is loaded with it.
                    AccountTokenManager.INSTANCE.replaceTokens(info);
                    return ApiService.getInstance().loadCurrentUser(true)
                            .doOnNext(user -> AuthHelper.saveLogin(user.getEmail(), null, info));
                })
                .compose(PagedRequests.ioToMain())
                .subscribe(user -> {
                    performSync(disposables, null);
                    if (authenticatorResponse != null) {
                        authenticatorResult = new Bundle();
                        authenticatorResult.putString(AccountManager.KEY_ACCOUNT_NAME, user.getEmail());
                        authenticatorResult.putString(AccountManager.KEY_ACCOUNT_TYPE, AuthHelper.ACCOUNT_TYPE);
                    }
                    refreshBranding();
                }, error -> createErrorHandler(STEP_LOGIN, null).accept(error, null)));
    }

    /**
     * The login step: loads the signed-in user afresh (after sending the registration, when given).
     */
    protected void performLogin(CompositeDisposable disposables, @Nullable RegistrationData data,
            @Nullable DisposableObserver observer) {
        Observable<UserProfileResult> user = data != null
                ? ApiService.getInstance().saveRegistration(data)
                : ApiService.getInstance().loadCurrentUser(true);
        if (observer != null) {
            disposables.add((DisposableObserver) user.compose(PagedRequests.<UserProfileResult>ioToMain()).subscribeWith(observer));
        } else {
            disposables.add(user.compose(PagedRequests.ioToMain())
                    .subscribe(o -> { }, ErrorReporter::logException));
        }
    }

    /**
     * The sync step: schedules the uploads (of the registration, when given) and the sync tasks.
     */
    protected void performSync(CompositeDisposable disposables, @Nullable RegistrationData data) {
        if (data != null) {
            ScheduledTasks.scheduleUploadTasks(this);
        }
        ScheduledTasks.scheduleSyncTasks(this);
    }

    /**
     * Sends the registration for the signed-in account, then reports to observer.
     */
    protected void completeRegistration(CompositeDisposable disposables, RegistrationData data,
            DisposableObserver observer) {
        performLogin(disposables, data, observer);
    }

    /**
     * Keeps the registration's email for the steps that follow and starts the sync with it.
     */
    protected void saveRegistrationPreferences(CompositeDisposable disposables, RegistrationData data) {
        TrackerApplication.getInstance().getSettings().setRegistrationEmail(data.hasEmail() ? data.getEmail() : null);
        performSync(disposables, data);
    }

    protected void loadUserProfile() {
        disposables.add(ApiService.getInstance().loadCurrentUser(false)
                .compose(PagedRequests.ioToMain())
                .subscribe(user -> { }, ErrorReporter::logException));
    }

    /**
     * Fetches the user's branding, applies it and preloads the logos, then goes on with the
     * profile check; without branding the stored one stays.
     */
    protected void refreshBranding() {
        disposables.add(SubscriptionService.getInstance().getBranding()
                .compose(PagedRequests.ioToMain())
                .subscribe(branding -> {
                    ThemeManager.applyThemeConfig(branding);
                    ThemeManager.preloadPrimaryLogo();
                    ThemeManager.preloadSecondaryLogo();
                    ThemeManager.preloadTertiaryLogo();
                    checkUserData();
                }, error -> {
                    ErrorReporter.logException(error);
                    checkUserData();
                }));
    }

    /**
     * The profile's registration data (ApiService.getRegistrationData): when a field is missing,
     * MissingUserDataActivity asks for it and goes on from there; otherwise the sign-in ends here.
     */
    private void checkUserData() {
        disposables.add(ApiService.getInstance().getRegistrationData()
                .compose(PagedRequests.ioToMain())
                .subscribe(data -> {
                    if (RegistrationValidator.isRegistrationComplete(data)) {
                        continueAfterLogin();
                    } else {
                        DialogHelper.getInstance().dismissProgress();
                        MissingUserDataActivity.start(this, data);
                        finish();
                    }
                }, error -> {
                    ErrorReporter.logException(error);
                    continueAfterLogin();
                }));
    }

    /**
     * A screen a vendor step may hold back says so by returning false.
     */
    protected boolean isNotBlockedByVendor() {
        return true;
    }

    /**
     * The wizard step the vendor screens go on with after this one: 1 goes back to branding.
     */
    protected int getWizardStep() {
        return 1;
    }

    protected void checkOrgEmployee(boolean showProgress) {
        if (showProgress) {
            DialogHelper.getInstance().showProgress(this);
        }
        refreshBranding();
    }

    protected void finishWithResult() {
        setResult(RESULT_OK);
        refreshBranding();
    }

    /**
     * Ends the sign-in: opens the main screen and closes this one.
     */
    protected void continueAfterLogin() {
        DialogHelper.getInstance().dismissProgress();
        if (!isNotBlockedByVendor()) {
            return;
        }
        if (mainIntent != null) {
            Intent intent = new Intent(mainIntent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            startMainActivity(this);
        }
        finish();
    }

    /**
     * Opens the registration screens.
     */
    protected void onRegisterClicked(View view) {
        startActivity(new Intent(this, new NewRegistrationNavigator().getActivityClass()));
    }

    /**
     * Opens the sign-in through the welcome actions (the browser's sign-in page); its redirect
     * brings the code back to the welcome screen.
     */
    protected void openAuthFlow() {
        WelcomeStepFactory.create().startLogin(this, disposables, getRootView());
    }

    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            if (authenticatorResult != null) {
                authenticatorResponse.onResult(authenticatorResult);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }
}
