/*
 * Hosts the phone verification screen. onCreate reads the wizard step and the settings flag from
 * the launching intent, places a PhoneRegistrationFragment in the container, and records a screen
 * event. Acting as the fragment's ProfileCallback, onProfileSaved sends the number and code to
 * updatePhone, and onStepCompleted passes its stepId to confirmPhoneCode. Each request keeps its
 * own Disposable: an earlier one is disposed before a new call, the new one is added to the
 * inherited disposables, and both are disposed again in onDestroy. The confirmation result decides
 * whether to refresh branding, launch registration, finish, or return control through the step
 * callback.
 */
package com.ralnoto.tracker.legacy.vendor.registration;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.registration.ProfileCallback;
import com.ralnoto.tracker.legacy.features.registration.RegistrationStep;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.PhoneVerificationSuccessStickyEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.RegistrationNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;

public class PhoneVerificationActivity extends BaseAuthActivity implements ProfileCallback {

    /**
     * Both startWithExtras, which writes this key, and onCreate, which reads it, use this
     * constant, so the key stays consistent even though it is built from the fragment's simple
     * class name.
     */
    public static final String NEXT_ACTION_KEY = "NEXT_ACTION_INTENT_KEY" + PhoneRegistrationFragment.class.getSimpleName();
    public static final String TAG = PhoneVerificationActivity.class.getSimpleName();

    private View rootView;
    private View backgroundView;
    private PhoneRegistrationFragment phoneRegistrationFragment;
    /**
     * Also the fallback in onCreate when the extra is missing. In the confirmation switch, 2
     * matches neither case 1 nor case 3, so a 200 response simply finishes the activity.
     */
    private int nextAction = 2;
    /**
     * Read from the STARTED_FROM_SETTINGS_INTENT_KEY extra. Together with isFinalState, it decides
     * whether back closes the whole task.
     */
    private boolean isFromSettings = false;
    /**
     * Becomes true only when the updatePhone observable completes. An error, or a value without
     * completion, leaves it false.
     */
    private boolean isFinalState = false;
    private Disposable phoneDisposable;
    private Disposable codeDisposable;

    @Override
    protected View getRootView() {
        return rootView;
    }

    /**
     * Prefers the theme's screenBackground drawable, applied to the fragment container. If the
     * theme has none, it falls back to the theme background on the root view. Both views must
     * already be found, which is why onCreate calls this after findViewById.
     */
    private void applyBackground() {
        Drawable bg = ThemeManager.getAttrDrawable(this, ResourceIds.screenBackground);
        if (bg != null) {
            ViewCompat.setBackground(backgroundView, bg);
        } else {
            ViewUtils.applyThemeBackground(rootView);
        }
    }

    public static void start(@NonNull Context context, int wizardStep) {
        startWithExtras(context, wizardStep, null);
    }

    /**
     * The step is put under NEXT_ACTION_KEY before the extras are merged, so a bundle holding the
     * same key overrides the step. The settings flag that onCreate reads can also arrive through
     * this bundle.
     */
    public static void startWithExtras(@NonNull Context context, int wizardStep, @Nullable Bundle extras) {
        Intent i = new Intent(context, PhoneVerificationActivity.class);
        i.putExtra(NEXT_ACTION_KEY, wizardStep);
        if (extras != null) {
            i.putExtras(extras);
        }
        ErrorReporter.logTagged(TAG, "@@@ start = " + wizardStep);
        context.startActivity(i);
    }

    @Override
    protected void updateLoginState(boolean loggedIn) {
    }

    @Nullable
    @Override
    protected String getEmail() {
        // no-op
        return null;
    }

    @Nullable
    @Override
    protected String getPassword() {
        // no-op
        return null;
    }

    @Override
    protected boolean isNotBlockedByVendor() {
        return true;
    }

    @Override
    public void onProfileSaved(@NonNull String phoneNumber, @NonNull String code) {
        // Cancels any earlier update still running, so that repeated saves do not leave two
        // requests toggling resend on the same fragment.
        if (phoneDisposable != null) {
            phoneDisposable.dispose();
        }

        phoneDisposable = ApiService.getInstance().updatePhone(phoneNumber, code)
                .compose(PagedRequests.ioToMain())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult userProfileResult) {
                        ErrorReporter.logTagged(TAG, "@@@ getPhoneNumberDisposable onNext phoneNumber = " + userProfileResult.getPhoneNumber()
                                + "; code = " +
                                userProfileResult.getCountryCallingCode() + "; phoneCanonical = " +
                                userProfileResult.getPhoneNumberCanonical() + "; phoneConfirmed = " +
                                userProfileResult.getPhoneNumberConfirmed());
                        // Resend is switched on by each emitted profile and switched off in
                        // onError, so the button follows the latest outcome.
                        phoneRegistrationFragment.setResendActive(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ApiErrorUtils.handleErrorWithRetry(throwable, getRootView(),
                                ApiErrorUtils.resolveErrorMessage(throwable, PhoneVerificationActivity.this, getString(StringIds.defaultErrorMessage)),
                                null);
                        ErrorReporter.logException(throwable);
                        phoneRegistrationFragment.setResendActive(false);
                    }

                    @Override
                    public void onComplete() {
                        isFinalState = true;
                    }
                });
        // The field keeps its own reference so that a later save, or onDestroy, can dispose this
        // single request.
        disposables.add(phoneDisposable);
    }

    @Override
    public void onBackPressed() {
        // Example: opened from settings with the update not yet complete gives false, so back
        // returns to the previous screen. Not from settings, or any state after completion, gives
        // true, and finishAffinity closes this activity and those below it in the task.
        boolean shouldFinishAffinity = !isFromSettings || isFinalState;
        if (shouldFinishAffinity) {
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both theme calls come before setContentView, the point where the layout is inflated.
        ThemeManager.getInstance(this);
        ThemeManager.applyTheme(this);
        setContentView(ResourceIds3.activityPhoneVerification);

        rootView = findViewById(ViewIds.phoneVerificationRoot);
        backgroundView = findViewById(ViewIds.fragmentContainer);

        // Without an intent both fields keep their defaults: step 2 and not from settings.
        if (getIntent() != null) {
            nextAction = getIntent().getIntExtra(NEXT_ACTION_KEY, 2);
            isFromSettings = getIntent().getBooleanExtra("STARTED_FROM_SETTINGS_INTENT_KEY", false);
        }

        // Created only after isFromSettings is read, because the fragment takes that flag. It is
        // kept in a field so the update callbacks can toggle resend on it.
        phoneRegistrationFragment = PhoneRegistrationFragment.newInstance(isFromSettings);
        FragmentTransactions.commitSafely(getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.fragmentContainer, phoneRegistrationFragment));

        applyBackground();

        // The same title is passed as both the root activity name and the title of the tracked
        // screen event.
        final String rewardsTitle = TrackerApplication.getInstance().getString(StringIds.phoneVerificationTitle);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT,
                TrackingState.ofRootActivityNameAndTitle(
                        rewardsTitle, rewardsTitle));
    }

    @Override
    protected void onDestroy() {
        // Disposed here as well as through disposables, so an update or confirmation still running
        // cannot call back into a destroyed activity.
        if (phoneDisposable != null) {
            phoneDisposable.dispose();
        }

        if (codeDisposable != null) {
            codeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStepCompleted(@NonNull String stepId, @NonNull RegistrationStep onStepComplete) {
        // Drops any earlier confirmation still running. Its result would otherwise dismiss the
        // progress dialog for the new request or act on an old code.
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }

        // Every path in onSuccess and onError dismisses this progress dialog before doing anything
        // else.
        DialogHelper.getInstance().showProgress(this);

        codeDisposable = ApiService.getInstance().confirmPhoneCode(stepId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Integer>() {

                    @Override
                    public void onSuccess(Integer code) {
                        DialogHelper.getInstance().dismissProgress();

                        // Posted on every successful response, whatever the code, whenever
                        // Settings2.isSettingH is true.
                        if (Settings2.isSettingH()) {
                            de.greenrobot.event.EventBus.getDefault().postSticky(new PhoneVerificationSuccessStickyEvent());
                        }

                        if (code != null) {
                            // Trace for status 200: nextAction 1 refreshes branding and keeps the
                            // screen open; 3 launches registration and then falls through to
                            // finish; any other value, such as the default 2, only finishes.
                            if (code == 200) {
                                switch (nextAction) {
                                    case 1:
                                        PhoneVerificationActivity.super.refreshBranding();
                                        break;
                                    case 3:
                                        // getWizardStep comes from the base activity and is not
                                        // the nextAction read from the intent.
                                        RegistrationNavigator.launch(PhoneVerificationActivity.this, getWizardStep());
                                        // deliberate fall-through
                                    default:
                                        finish();
                                        break;
                                }
                            } else if (code == 403) {
                                // A 403 returns control to the fragment's step callback rather
                                // than showing an error. onError does the same when the failure
                                // carries HTTP 403.
                                onStepComplete.onStepComplete();
                            } else {
                                ApiErrorUtils.showGenericError(rootView);
                            }
                        } else {
                            // A null code is treated like any unexpected code and shows the
                            // generic error.
                            ApiErrorUtils.showGenericError(rootView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ErrorReporter.logException(e);
                        // Only a 403 status is routed to the step callback. Every other failure,
                        // including network errors, has already been logged and then gets the
                        // generic error.
                        if (ApiErrorUtils.hasHttpStatus(e, 403)) {
                            onStepComplete.onStepComplete();
                        } else {
                            ApiErrorUtils.showGenericError(rootView);
                        }
                    }
                });
        disposables.add(codeDisposable);
    }
}
