/*
 * Runs the email and password login form and gates it on a terms-acceptance layout chosen by
 * AppConfig. The login button is enabled and clickable only while both trimmed fields are
 * non-empty and termsAccepted is true; every terms switch, text change and editor action rechecks
 * this. A valid submit calls the base class login, and its updateLoginState callback starts
 * AccountLookupTask, which reads the stored account's auth token off the main thread and then
 * refreshes branding or shows an error. The forgotten-password link fetches the API root links and
 * opens the reset address in a custom tab.
 */
package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.AppConfig;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.mitefen.R;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.common.text.DefaultLinkSpan;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LoginActivity extends BaseAuthActivity {
    @BindView(R.id.login_button)
    Button loginBtn;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.forget_pwd)
    TextView forgetPwdView;

    /**
     * Attached to the login button only while updateLoginButton finds the form complete, and
     * removed otherwise.
     */
    private View.OnClickListener loginClickListener = (v) -> onLoginClicked(v);

    private Unbinder unbinder;

    @BindView(R.id.layout_root_login)
    RelativeLayout rootView;

    /**
     * Latest lookup task; it is replaced on every updateLoginState call and cancelled in
     * onDestroy.
     */
    private AccountLookupTask accountTask;

    @BindView(R.id.scroll_view)
    ScrollView scrollView;

    @BindView(R.id.terms_of_use_default_container)
    View termsOfUseDefaultContainer;

    @BindView(R.id.terms_of_use_legal_query_switch)
    SwitchCompat termsOfUseSwitch;

    @BindView(R.id.terms_of_use_text)
    TextView termsOfUseTextView;

    @BindView(R.id.terms_of_use_irish_life_container)
    View termsOfUseIrishLifeContainer;

    @BindView(R.id.il_terms_of_use_switch)
    SwitchCompat iLtermsSwitch;

    @BindView(R.id.il_terms_of_use_label)
    TextView ilTermsOfUseLabel;

    @BindView(R.id.terms_of_use_label_bottom)
    TextView ilTermsOfUseBottomLabel;

    /**
     * The only terms gate for login. Whichever terms listener is installed sets it, and it is
     * preset to true when no acceptance is required.
     */
    private boolean termsAccepted;
    /**
     * View focused after a submit is rejected for unaccepted terms. It stays null when no terms
     * layout sets it, and then focus is not moved.
     */
    private View focusTarget;

    /**
     * Listener of the second split switch, which is given the first switch because acceptance
     * needs both. Example: with the first switch on, turning the second on gives true && true, so
     * terms are accepted; turning either off gives false.
     */
    private void onSplitTermsChanged(SwitchCompat sw1, CompoundButton buttonView, boolean isChecked) {
        // The password key becomes Done while this switch is on, whatever the other switch shows.
        password.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked && sw1.isChecked();
        updateLoginButton();
    }

    private void onDefaultTermsChanged(CompoundButton buttonView, boolean isChecked) {
        password.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked;
        updateLoginButton();
    }

    /**
     * Hides the other two terms containers and shows the split container. Each switch is wired
     * with the other, so termsAccepted is true only when both are checked.
     */
    private void setupSplitTerms() {
        termsOfUseDefaultContainer.setVisibility(View.GONE);
        termsOfUseIrishLifeContainer.setVisibility(View.GONE);

        TextView legalText1 = (TextView) findViewById(ViewIds.splitTermsFirstText);
        SwitchCompat sw1 = (SwitchCompat) findViewById(ViewIds.splitTermsFirstSwitch);

        TextView legalText2 = (TextView) findViewById(ViewIds.splitTermsSecondText);
        SwitchCompat sw2 = (SwitchCompat) findViewById(ViewIds.splitTermsSecondSwitch);

        View termsSplitContainer = findViewById(ViewIds.splitTermsContainer);
        termsSplitContainer.setVisibility(View.VISIBLE);

        MarkdownMessage.setMarkdownTextWithSpan(legalText1, getString(StringIds.splitTermsFirstText), new DefaultLinkSpan());

        MarkdownMessage.setMarkdownTextWithSpan(legalText2, getString(StringIds.splitTermsSecondText), new DefaultLinkSpan());

        // The first switch's listener receives sw2 and the second's receives sw1, so each listener
        // can check its partner.
        sw1.setOnCheckedChangeListener((v, i) -> onSplitTermsToggled(sw2, v, i));
        sw2.setOnCheckedChangeListener((v, i) -> onSplitTermsChanged(sw1, v, i));

        // After a rejected submit, focus goes to the first switch.
        focusTarget = sw1;
    }

    @Deprecated
    private void setupDefaultTerms() {
        // Single-switch layout, used when acceptance is required but neither alternative variant
        // is configured.
        termsOfUseDefaultContainer.setVisibility(View.VISIBLE);
        termsOfUseIrishLifeContainer.setVisibility(View.GONE);

        MarkdownMessage.setMarkdownTextWithSpan(termsOfUseTextView, getString(StringIds.termsOfUseText), new DefaultLinkSpan());

        termsOfUseSwitch.setOnCheckedChangeListener((v, i) -> onDefaultTermsChanged(v, i));

        focusTarget = termsOfUseSwitch;
    }

    private void trackScreenView() {
        // The root name and the title both get the login screen name before the event is tracked.
        trackingState.setRootActivityName(getString(StringIds.loginScreenName));
        trackingState.setScreenTitle(getString(StringIds.loginScreenName));

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LOGIN_SCREEN_CREATED,
                trackingState);
    }

    private void applyBackground() {
        // With no drawable for the theme attribute, the root view keeps its theme background and
        // the status bar is left unchanged.
        Drawable background = ThemeManager.getAttrDrawable(this, ResourceIds.loginBackground);

        if (background != null) {

            ViewUtils.makeStatusBarLight(this);

            ViewCompat.setBackground(rootView, background);
        }
    }

    private void updateLoginButton() {
        if (!StringUtils.isEmptyText(getEmail())
                && !StringUtils.isEmptyText(getPassword())
                && termsAccepted) {
            loginBtn.setActivated(true);
            loginBtn.setEnabled(true);
            loginBtn.setOnClickListener(loginClickListener);

        } else {
            loginBtn.setActivated(false);
            loginBtn.setEnabled(false);
            loginBtn.setOnClickListener(null);
        }
    }

    private void setupFormFields() {
        // Picks exactly one of four setups: the first variant's own container and switch, the
        // split layout, the default layout, or, when no acceptance is required, no terms at all
        // with termsAccepted preset to true.
        if (AppConfig.requiresTermsAcceptance()) {
            if (AppConfig.usesIrishLifeTerms()) {
                termsOfUseDefaultContainer.setVisibility(View.GONE);
                termsOfUseIrishLifeContainer.setVisibility(View.VISIBLE);

                MarkdownMessage.setMarkdownTextWithSpan(ilTermsOfUseLabel, getString(StringIds.ilTermsOfUseLabel), new DefaultLinkSpan());
                MarkdownMessage.setMarkdownTextWithSpan(ilTermsOfUseBottomLabel, getString(StringIds.ilTermsOfUseBottomLabel), new DefaultLinkSpan());

                // This variant sets no focusTarget, so a submit rejected for terms only hides the
                // keyboard.
                iLtermsSwitch.setOnCheckedChangeListener((v, i) -> onIrishTermsChanged(v, i));
            } else if (AppConfig.usesSplitTerms()) {
                setupSplitTerms();
            } else {
                setupDefaultTerms();
            }
        } else {
            termsOfUseDefaultContainer.setVisibility(View.GONE);
            termsOfUseIrishLifeContainer.setVisibility(View.GONE);

            password.setImeOptions(EditorInfo.IME_ACTION_DONE);
            termsAccepted = true;
        }

        password.setSingleLine();
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Runs after the terms setup, so the password key starts as Next in every branch; the
        // terms listeners switch it to Done when their switch is turned on.
        password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        // An email already filled in when the form is set up moves focus straight to the password
        // field.
        if (!TextUtils.isEmpty(getEmail())) {
            password.requestFocus();
        }

        if (AppConfig.isPasswordResetEnabled()) {
            forgetPwdView.setVisibility(View.VISIBLE);
            // LinkMovementMethod makes the links in the view's text clickable.
            forgetPwdView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Both watchers re-evaluate the button on every text change.
        email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        RegistrationValidator.hideTextAndLayer(null, password.getBackground(), ViewIds.inputBackgroundTint);

        RegistrationValidator.hideTextAndLayer(null, email.getBackground(), ViewIds.inputBackgroundTint);

        // Sets the initial button state, because no watcher or listener has fired yet.
        updateLoginButton();

        applyBackground();
    }

    /**
     * Checks email, then password, then terms, and stops at the first failure, focusing the
     * matching field; a login starts only when it returns true.
     */
    private boolean validateAndFocus() {
        if (StringUtils.isEmptyText(getEmail())) {
            email.requestFocus();
            return false;
        }

        if (StringUtils.isEmptyText(getPassword())) {
            password.requestFocus();
            return false;
        }

        if (!termsAccepted) {
            // The keyboard is hidden first, and the terms view is focused 200 ms later through
            // that view's message queue.
            ViewUtils.hideKeyboard(getCurrentFocus());

            if (focusTarget != null) {
                focusTarget.postDelayed(this::focusTermsView, 200L);
            }

            return false;
        }

        return true;
    }

    private void onIrishTermsChanged(CompoundButton buttonView, boolean isChecked) {
        password.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked;
        updateLoginButton();
    }

    /**
     * Next, Search and Done submit the form and are always consumed; any other action only
     * rechecks the button and is not consumed.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_SEARCH:
            case EditorInfo.IME_ACTION_DONE:
                if (validateAndFocus()) {
                    // The button is enabled directly, since validateAndFocus has just confirmed
                    // the same conditions that updateLoginButton checks.
                    loginBtn.setActivated(true);
                    loginBtn.setEnabled(true);
                    loginBtn.setOnClickListener(loginClickListener);
                    retryLogin();
                }
                // The keyboard is hidden whether or not validation passed.
                password.post(() -> hideKeyboard());
                return true;
        }
        updateLoginButton();
        return false;
    }

    private void focusTermsView() {
        focusTarget.requestFocus();
    }

    private void onLoginClicked(View clickView) {
        if (validateAndFocus()) {
            // Passes true to the base class login, but only after the fields and terms have been
            // checked.
            loginWithStoredCredentials(true);
        }
    }

    private void hideKeyboard() {
        ViewUtils.hideKeyboard(getCurrentFocus());
    }

    private void onSplitTermsToggled(SwitchCompat sw2, CompoundButton buttonView, boolean isChecked) {
        password.setImeOptions(isChecked ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        termsAccepted = isChecked && sw2.isChecked();
        updateLoginButton();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled result for request code 27468 that carries data is read as registration
        // data; super still sees every result.
        if (resultCode == RESULT_CANCELED && requestCode == 27468 && data != null) {
            readRegistrationExtra(data);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logo settings are cleared before the theme is applied again.
        ThemeManager.clearLogoSettings();
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);

        // The content view and the ButterKnife binding must come before any bound field is used
        // below.
        setContentView(LayoutIds.loginActivity);
        unbinder = ButterKnife.bind(this);
        ViewUtils.applyThemeBackground(rootView);

        // Runs before setupFormFields and its email check.
        readRegistrationExtra(getIntent());
        setupFormFields();
        trackScreenView();

        ViewHelper.prepareViews(password);
    }

    /**
     * Looks up the stored account and fetches its auth token in the background.
     */
    private class AccountLookupTask extends AsyncTask<Void, Void, String> {
        private Account account;
        private AccountManager accountManager;

        @Override
        protected String doInBackground(Void... params) {
            // Runs on the background thread, using the manager and account that onPreExecute set.
            return fetchAuthToken(accountManager, account);
        }

        @Override
        protected void onPostExecute(String token) {
            // An empty or missing token dismisses the progress dialog and shows a generic error;
            // otherwise the referrer is recorded and branding is refreshed.
            if (TextUtils.isEmpty(token)) {
                DialogHelper.getInstance().dismissProgress();
                ApiErrorUtils.handleGenericError(null, rootView, null);
            } else {
                trackingState.setRefer(LoginActivity.this.getClass());
                refreshBranding();
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work. With no stored account it shows
            // an error and cancels the task, after which AsyncTask calls onCancelled instead of
            // onPostExecute.
            accountManager = AccountManager.get(TrackerApplication.getInstance());

            account = AuthHelper.findAccount(accountManager);

            if (account == null) {
                ApiErrorUtils.showGenericError(rootView);

                cancel(true);
            }
        }
    }

    @OnClick(R.id.forget_pwd)
    void forgetPwdViewClick() {
        // The progress dialog stays up until the root request succeeds or fails, and both paths
        // dismiss it.
        DialogHelper.getInstance().showProgress(this);

        // The request runs on ApiManager's scheduler and its callbacks run on the main thread; the
        // reset URI is built from the returned links, and the disposable goes into the inherited
        // disposables.
        Disposable disposable = ApiManager.getInstance()
                .createTokenService()
                .fetchRootObservable(2)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<RootResult>() {
                    @Override
                    public void onNext(RootResult rootResult) {
                        DialogHelper.getInstance().dismissProgress();
                        CustomTabsHelper.openUrl(
                                LoginActivity.this, AppConfig.buildResetUri(rootResult.getLinks()).toString());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(throwable, rootView, null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the views and cancels a lookup that is still running, so its onPostExecute does
        // not run against a destroyed screen.
        StringUtils.tryAccept(unbinder, Unbinder::unbind);

        if (accountTask != null && !accountTask.isCancelled()) {
            accountTask.cancel(true);
        }
    }

    @Override
    public String getEmail() {
        // Trimmed, so whitespace-only input counts as empty for both the button and validation.
        return email.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password.getText().toString().trim();
    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void updateLoginState(final boolean userInserted) {
        // Ignores userInserted and always starts a new lookup task.
        accountTask = new AccountLookupTask();
        accountTask.execute();
    }
}
