/*
 * Splash screen that decides where the app goes at launch. onCreate sets up the theme and views,
 * then either runs a version check through UpdateChecker or goes straight to proceedToApp. A
 * failed check also proceeds, while a false result shows an update dialog instead. proceedToApp
 * handles the first start by clearing the session and then opening the main screen or checking the
 * account; otherwise it calls updateLoginState, which runs AccountCheckTask. That task opens the
 * welcome screen when there is no account or a logout is pending, opens the main screen when no
 * auth token comes back, and otherwise logs in or refreshes the user's data.
 */
package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.dialogs.feedback.FeedbackRateController;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.UpdateChecker;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;

import io.reactivex.observers.DisposableObserver;

public class StartActivity extends BaseAuthActivity
{
    /**
     * Kept so onDestroy can cancel a running check.
     */
    private AccountCheckTask loginTask;

    private FenveriaImageView logoView;

    private ImageView iconView;
    private ImageView badgeView;
    private ImageView brandView;

    private View progressContainer;

    /**
     * Set to this in onCreate; AccountCheckTask uses its application context to get the
     * AccountManager.
     */
    private Context context;

    private View splashView;
    private View permissionsView;
    private View loadingView;

    /**
     * Runs the delayed account check; its callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler();

    private void applyTheme()
    {
        // A theme with a logo drawable gets the fullscreen layout; a theme without one only gets
        // the logoBackgroundColor background.
        Drawable drawable = ThemeManager.getAttrDrawable(this, ResourceIds.logoDrawable);

        if(drawable != null) {
            logoView.setImageDrawable(drawable);
            ThemeManager.enableFullscreenLayout(this);
        } else {
            int color = ThemeManager.getAttrColor(this, ResourceIds.logoBackgroundColor);

            logoView.setBackgroundColor(color);
        }

        // Settings2.hidesStartFooter is passed as the fallback for the hideStartFooter theme
        // attribute.
        if(ThemeManager.getBooleanAttr(this, ResourceIds.hideStartFooter, Settings2.hidesStartFooter())) {
            permissionsView.setVisibility(View.GONE);
        }
    }

    private void requestAccounts()
    {
        // The version check is composed with ioToMain, and its subscription is added to
        // disposables.
        disposables.add(UpdateChecker.checkVersion(this)
                .compose(PagedRequests.ioToMain())
                .subscribe(this::onAuthResult, this::onAuthError));
    }

    @NonNull
    private DisposableObserver createLoginObserver()
    {
        return new DisposableObserver() {
            @Override
            public void onError(Throwable e)
            {
                ErrorReporter.logException(e);
                try {
                    // On a login error, a fresh observer is built and passed to createErrorHandler
                    // together with the error.
                    createErrorHandler(3, createLoginObserver()).accept(e, null);
                } catch (Exception ee) {
                    ErrorReporter.logException(ee);
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object body)
            {
                // A successful login clears the logout flag before the branding refresh.
                Toast.makeText(StartActivity.this, getString(StringIds.loginSuccessMessage), Toast.LENGTH_LONG).show();
                TrackerApplication.getInstance().getSettings().setUserLogout(false);
                refreshBranding();
            }
        };
    }

    private void onFirstStart(SharedPreferences prefs)
    {
        // Reached only while FIRST_START is true; writing false here sends later starts down the
        // updateLoginState path in proceedToApp.
        DataSources.clearUserSession(this);
        prefs.edit().putBoolean("FIRST_START", false).apply();
        // The rate prompt comes due a week after the install.
        new FeedbackRateController().resetRatingDates();

        // Direct start skips the account check; otherwise the check runs with login not forced.
        if (Settings2.isDirectStartEnabled()) {
            finishStartup();
        } else {
            updateLoginState(Boolean.FALSE);
        }
    }

    private void updateLoadingVisibility()
    {
        loadingView.setVisibility(Settings2.showsStartLoading() ? View.VISIBLE : View.GONE);
    }

    private void onAuthResult(Boolean result) throws Exception
    {
        // True continues startup; false stops here with the update dialog.
        if (result) {
            proceedToApp();
        } else {
            UpdateChecker.showUpdateDialog(this);
        }
    }

    private void onAuthError(Throwable throwable) throws Exception
    {
        // A failed version check is logged and does not block startup.
        ErrorReporter.logException(throwable);
        proceedToApp();
    }

    private void setupWindow()
    {
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        ThemeManager.setNavigationBarColor(this, ThemeManager.getAttrColor(this, ResourceIds.logoBackgroundColor));
        ThemeManager.setStatusBarColor(this, ThemeManager.getAttrColor(this, ResourceIds.logoBackgroundColor));
    }

    private void finishStartup()
    {
        // Onboarding is marked done when the device is online or onboarding is disabled; offline
        // with onboarding enabled leaves the setting unchanged.
        if (NetworkUtils.isConnected() || !Settings2.isOnboardingEnabled()) {
            TrackerApplication.getInstance().getSettings().setOnboardingPending(Boolean.FALSE);
        }

        LegacyDbUtils.resetDatabase();

        BaseAuthActivity.startMainActivity(this);
    }

    private void proceedToApp()
    {
        ThemeManager.getInstance(this);
        ThemeManager.setupLogos(iconView, badgeView, progressContainer, brandView, loadingView);

        TrackService.restoreIfNeeded(this);

        SharedPreferences prefs = getSharedPreferences("SHARED_PREFS_KEY", Context.MODE_PRIVATE);

        // FIRST_START defaults to true, so an install without the preference takes the first-start
        // path.
        if (prefs.getBoolean("FIRST_START", true)) {
            onFirstStart(prefs);
        } else {
            updateLoginState(TrackerApplication.getInstance().getSettings().isUserLogout());
        }
    }

    @Override
    protected void updateLoginState(boolean loginRequired)
    {
        AccountCheckTask task = new AccountCheckTask(loginRequired);
        loginTask = task;

        // A forced login runs the check at once; otherwise it waits 1000 ms on handler.
        if (loginRequired) {
            task.execute();
        } else {
            handler.postDelayed(() -> task.execute(), 1000);
        }
    }

    @Override
    protected View getRootView()
    {
        return splashView;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppLocale.wrapContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ((Session) getApplicationContext()).storage().inject(this);

        setupWindow();

        setContentView(ResourceIds3.startLayout);

        context = this;

        splashView = findViewById(ViewIds.startRoot);
        permissionsView = findViewById(ViewIds.permissions);

        iconView = findViewById(ViewIds.icon);
        badgeView = findViewById(ViewIds.badge);
        brandView = findViewById(ViewIds.brand);
        logoView = findViewById(ViewIds.logo);
        progressContainer = findViewById(ViewIds.progressContainer);

        loadingView = progressContainer.findViewById(ViewIds.loading);

        updateLoadingVisibility();

        ContentLoadingProgressBar progressBar = findViewById(ViewIds.progressBar);
        progressBar.show();

        if (TrackerApplication.getInstance() != null) {
            if (Settings2.isVersionCheckEnabled()) {
                requestAccounts();
            } else {
                proceedToApp();
            }
        } else {
            ErrorReporter.logDebug("preventing crash... FenveriaApplication.getInstance() is null for basic permissions check");
            ApiErrorUtils.showToastRes(getRootView(), StringIds.startErrorMessage);
        }

        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.START_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));

        applyTheme();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Cancelling the task and clearing the handler's callbacks keeps a pending delayed execute
        // from running after the activity is gone.
        if(loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
        }

        handler.removeCallbacksAndMessages(null);
    }

    @Nullable
    @Override
    protected String getEmail() {
        return null;
    }

    @Nullable
    @Override
    protected String getPassword() {
        return null;
    }

    private class AccountCheckTask extends AsyncTask<Void, Void, String>
    {
        private AccountManager accountManager;

        private Account account;

        private boolean forceLogin;

        AccountCheckTask(boolean forceLogin)
        {
            this.forceLogin = forceLogin;
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Runs off the main thread with the accountManager and account set in onPreExecute.
            return fetchAuthToken(accountManager, account);
        }

        @Override
        protected void onPostExecute(String authToken)
        {
            // An empty or null token opens the main activity and closes the splash.
            if (TextUtils.isEmpty(authToken)) {
                BaseAuthActivity.startMainActivity(StartActivity.this);
                finish();
            } else if(forceLogin) {
                performLogin(disposables, null, createLoginObserver());
                performSync(disposables, null);
            } else {
                // The profile is loaded only when no user id is stored.
                if(StringUtils.isEmptyText(TrackerApplication.getInstance().getSettings().getUserId())) {
                    loadUserProfile();
                }

                refreshBranding();
            }
        }

        @Override
        protected void onPreExecute()
        {
            accountManager = AccountManager.get(context.getApplicationContext());
            account = AuthHelper.findAccount(accountManager);


            // No account, or a pending logout, cancels the task, so AsyncTask skips onPostExecute
            // and the welcome (sign-in) screen opens here instead.
            if (account == null || TrackerApplication.getInstance().getSettings().isUserLogout()) {
                cancel(true);

                startActivity(welcomeIntent);
                finish();
            }
        }
    }
}
