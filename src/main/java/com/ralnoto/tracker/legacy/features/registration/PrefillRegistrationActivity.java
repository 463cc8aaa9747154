/*
 * Runs a registration flow whose data arrives through the launching intent instead of being
 * collected as credentials. When onboarding ends it shows a progress dialog and sends three server
 * calls in a chain: it saves the registration, then uploads body metrics, then adds the weight.
 * Each success schedules a named sync task and starts the next step. A failure logs the error,
 * hides the dialog and offers a retry of that step alone. After the weight step, every tutorial
 * flag is set and the flow goes to the greeting or to continueAfterLogin, and all subscriptions go
 * into the shared disposables container.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.AppSettings;
import com.ralnoto.tracker.legacy.LayoutIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.vendor.RegistrationPageSet;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

public class PrefillRegistrationActivity extends NewRegistrationActivity implements RegistrationListener,
        NavigationListener, ValidityListener {

    /**
     * Both credential getters return null, because the account data comes prefilled in
     * registrationData3.
     */
    @Override
    protected String getEmail() {
        return null;
    }

    @Override
    protected String getPassword() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activityPrefillRegistration;
    }

    /**
     * The pages are built from registrationData3, so that field must hold the intent's data before
     * the base class asks for the adapter.
     */
    @Override
    protected RegistrationPagerAdapter createPagerAdapter() {
        return new RegistrationPagerAdapter(getSupportFragmentManager(),
                RegistrationPageSet.create(registrationData3));
    }

    /**
     * The error handlers below dismiss this progress dialog, but the success path in this class
     * does not.
     */
    @Override
    protected void finishOnboarding() {
        DialogHelper.getInstance().showProgress(this);
        // The later steps read the registrationData3 field directly instead of this argument.
        syncUserProfile(registrationData3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so registrationData3 is already set when the base setup
        // builds from it, such as in createPagerAdapter. Without the extra, the field keeps
        // whatever the base class gave it.
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("REGISTRATION_DATA_KEY")) {
            registrationData3 = intent.getParcelableExtra("REGISTRATION_DATA_KEY");
        }
        super.onCreate(savedInstanceState);
        // This reads pagerAdapter, so it can only run after super.onCreate.
        if (AppSettings.isPageIndexEnabled()) {
            pageIndexView.setVisibility(View.VISIBLE);
            pageIndexView.setPageCount(pagerAdapter.getCount());
        } else {
            pageIndexView.setVisibility(View.GONE);
        }
        findViewById(ViewIds.skipButton).setOnClickListener(this::onSkipClicked);
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.PREFILL_REGISTRATION_SCREEN_CREATED,
                        TrackingState.of(getClass(), getClass()));
    }


    /**
     * Skip does not advance a page. It signs out through AuthHelper, passing false.
     */
    private void onSkipClicked(View view) {
        AuthHelper.signOut(this, false);
    }

    /**
     * This is left empty, so changes in login state do nothing on this screen.
     */
    @Override
    protected void updateLoginState(boolean isLoggedIn) {
    }

    /**
     * Requests to advance a page are ignored here, because progress comes from the upload chain.
     */
    @Override
    public void showNextStep() {
        // nop
    }

    /**
     * APIs methods
     */
    private void syncUserProfile(@NonNull RegistrationData registrationData) {
        // This is step one. The request runs on ApiManager's scheduler, and its callbacks come
        // back on the main thread so they can touch the dialog and views. The subscription is
        // stored in the disposables container that the base class owns.
        disposables.add(ApiService.getInstance()
                .saveRegistration(registrationData)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult userProfileResult) {
                        //creating task
                        TaskManager.schedule(PrefillRegistrationActivity.this, TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));

                        // Body metrics are uploaded only after the profile is saved, so the steps
                        // always run in the order profile, body, weight.
                        syncBodyMetrics(registrationData3);

                        // The base class's follow-up subscriptions for this data are added once
                        // the save succeeds.
                        addSubscription(disposables, registrationData3);
                        addRetrySubscription(disposables, registrationData3);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        DialogHelper.getInstance().dismissProgress();
                        // The error UI gets a retry action that sends the same data object through
                        // step one again.
                        ApiErrorUtils.handleGenericError(e, getRootView(), view -> retrySyncProfile(registrationData, view));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The dialog is shown again because onError just dismissed it. This also adds
                    // the base class subscriptions at once, before the new save has finished.
                    private void retrySyncProfile(RegistrationData registrationData, View v) {
                        DialogHelper.getInstance().showProgress(PrefillRegistrationActivity.this);
                        syncUserProfile(registrationData);
                        addSubscription(disposables, registrationData3);
                        addRetrySubscription(disposables, registrationData3);
                    }
                }));
    }

    /**
     * This is step two. It builds a body record stamped with the current UTC time and the app as
     * its source, using the sex label, birthday and height. A null getSex would throw here before
     * any request is sent.
     */
    private void syncBodyMetrics(@NonNull RegistrationData registrationData) {
        BodyRequest.BodyRequestBuilder builder = new BodyRequest.BodyRequestBuilder();
        builder.setTime(DateUtil.formatNowUtc())
                .setSex(registrationData.getSex().getLabel())
                .setDateOfBirth(registrationData.getBirthday())
                .source(DataSources.getAppName())
                .setHeight(registrationData.getHeight());
        disposables.add(ApiService.getInstance()
                .uploadBody(builder.build())
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UploadUserBodyResult>() {
                    @Override
                    public void onNext(UploadUserBodyResult uploadUserBodyResult) {
                        // The body sync task is scheduled first, and then step three starts.
                        TaskManager.schedule(PrefillRegistrationActivity.this, TaskFactory.createTask("SYNC_BODY_TASK"));
                        syncWeight(registrationData3);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, getRootView(), view -> retrySyncBody(registrationData, view));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A retry repeats step two only, and the saved profile is not sent again.
                    private void retrySyncBody(RegistrationData registrationData, View v) {
                        DialogHelper.getInstance().showProgress(PrefillRegistrationActivity.this);
                        syncBodyMetrics(registrationData);
                    }
                }));
    }

    /**
     * This is step three. The registered weight is sent as the mass, with the current UTC time.
     */
    private void syncWeight(@NonNull RegistrationData registrationData) {
        WeightRequest.WeightRequestBuilder weightRequestBuilder = new WeightRequest.WeightRequestBuilder();
        weightRequestBuilder.time(DateUtil.formatNowUtc());
        weightRequestBuilder.mass(registrationData.getWeight());
        WeightRequest weightRequest = weightRequestBuilder.build();
        // The Observable is held as a raw type, so the result of subscribeWith needs the
        // Disposable cast below.
        Observable weightRequestObservable = ApiService.getInstance()
                .addWeight(weightRequest);
        disposables.add((Disposable) weightRequestObservable.subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Weight>() {
                    @Override
                    public void onNext(Weight weight) {
                        // This is the last step of the chain. It schedules the weight sync task
                        // and sets every tutorial flag to true before the screen is left.
                        TaskManager.schedule(PrefillRegistrationActivity.this, TaskFactory.createTask("SYNC_WEIGHTS_TASK"));
                        TutorialPrefs.setAllTutorials(true);
                        // The greeting appears only when it is enabled, not yet shown, and the
                        // user is new. Any other case goes to continueAfterLogin.
                        if (AppSettings.isGreetingEnabled() && !AppSettings.isGreetingShown() && AppSettings.isNewUser()) {
                            startActivity(GreetingActivity.createIntent(PrefillRegistrationActivity.this));
                            // Finishing takes this screen off the back stack once the greeting has
                            // started.
                            finish();
                        } else {
                            continueAfterLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, getRootView(), view -> retrySyncWeight(registrationData, view));
                    }

                    @Override
                    public void onComplete() {

                    }

                    // A retry repeats step three only, and the earlier steps are not sent again.
                    private void retrySyncWeight(RegistrationData registrationData, View v) {
                        DialogHelper.getInstance().showProgress(PrefillRegistrationActivity.this);
                        syncWeight(registrationData);
                    }
                }));
    }
}
