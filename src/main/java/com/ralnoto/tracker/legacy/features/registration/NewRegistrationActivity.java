/*
 * Runs a paged registration wizard in which the pager's fragments report form values, page
 * validity, consent choices and navigation through listener callbacks into one RegistrationData
 * record, which is saved to and restored from instance state together with the in-progress flag.
 * showNextStep removes any existing account and uploads the record. On success it stores the
 * returned profile locally and hands off to the inherited login flow, whose result observer picks
 * the next screen from the build settings. registerAndContinue saves the credentials, rebuilds the
 * services with the new token, runs the coupon check and then uploads the stored body and weight
 * before continuing the login. Network subscriptions go into the inherited disposables, and the
 * activity is registered on the event bus only between onResume and onPause.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.BaseAuthActivity;
import com.ralnoto.tracker.legacy.auth.TokenInfo;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.LocationPermissionGrantedEvent;
import com.ralnoto.tracker.legacy.model.events.PhoneVerificationSuccessStickyEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreStickyEvent;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.network.service.UserRegistration;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.DefaultRegistrationPages;
import com.ralnoto.tracker.legacy.vendor.PhoneVerificationNavigator;
import com.ralnoto.tracker.legacy.vendor.RegistrationNavigator;

import io.reactivex.observers.DisposableObserver;

import java.util.Calendar;

import retrofit2.HttpException;

/**
 * Implements four listener interfaces so the wizard's fragments can write values, page validity,
 * consent and navigation back into this activity.
 */
public class NewRegistrationActivity extends BaseAuthActivity
    implements RegistrationListener, NavigationListener, ValidityListener, ConsentListener {

  /**
   * Bundle keys shared by onSaveInstanceState, onRestoreInstanceState and getRegistrationData, so
   * all of them read and write the same entries.
   */
  private static final String REGISTRATION_DATA_KEY = "REGISTRATION_DATA_KEY";
  private static final String REGISTRATION_PROGRESS_KEY = "REGISTRATION_PROGRESS_KEY";

  /**
   * Main-thread handler whose pending callbacks and messages are all removed in onDestroy.
   */
  private final Handler handler = new Handler();

  /**
   * The latest upload subscription, kept so that a repeated startRegistration can drop the
   * previous one before adding a new one.
   */
  private io.reactivex.disposables.Disposable pendingSubscription;

  @Nullable
  public static RegistrationData getRegistrationData(@Nullable Bundle bundle) {
    // Returns null both for a null bundle and for a bundle that has no entry under the data key.
    return bundle != null ? (RegistrationData) bundle.getParcelable(REGISTRATION_DATA_KEY) : null;
  }
  /**
   * When true, back closes the whole task through finishAffinity instead of paging back. It is set
   * after phone verification succeeds and cleared on the partner-build verification path.
   */
  protected boolean finishOnBack;
  /**
   * The single record that every listener setter writes into. onCreate creates it when null, and
   * onRestoreInstanceState later replaces it with the saved copy.
   */
  protected RegistrationData registrationData3;

  protected ViewPager pager;
  protected RegistrationPagerAdapter pagerAdapter;
  protected RegistrationPageIndexView pageIndexView;

  /**
   * True while an upload or login is pending. It is persisted in instance state, and onResume and
   * onRestoreInstanceState show the progress dialog again while it is set.
   */
  protected boolean inProgress;

  /**
   * Set in onCreate, and read by AuthTokenTask to reach the application context.
   */
  private Context context;

  private View rootView;
  private AuthTokenTask authTokenTask;

  /**
   * Goes on through the base class's continueAfterLogin. The showTutorial argument is not
   * forwarded.
   */
  private void finishLogin(boolean showTutorial) {
    super.continueAfterLogin();
  }

  /**
   * Maps the stored two-letter country code to its three-letter form through ALPHA2_TO_ALPHA3 and
   * submits that as the subscription code. action runs only when the submission succeeds. A
   * missing mapping only logs and returns, and so does a failed request, so in both cases the
   * login chain waits there.
   */
  private void redeemCoupon(final Runnable action) {
    final String countryAlpha2 = registrationData3.getCountry();

    // the coupon code depends on the user's country
    final String countryAlpha3 = RegistrationValidator.ALPHA2_TO_ALPHA3.get(countryAlpha2);

    if (countryAlpha3 == null) {
      ErrorReporter.logError("NewRegistrationActivity", "There's no coupon code for country code " + registrationData3.getCountry());
      return;
    }

    final SubscriptionService subscriptionService = new SubscriptionService();

    disposables.add(subscriptionService.submitSubscription(countryAlpha3, true, "code")
        .compose(PagedRequests.ioToMain())
        .subscribe(subscription -> action.run(), ErrorReporter::logException));
  }

  private void startRegistration() {
    // The dialog shown here is dismissed by the upload observer, by the incomplete-data branch, or
    // by the login result observer.
    DialogHelper.getInstance().showProgress(this);

    // CompositeDisposable.remove also disposes the subscription it removes, so a second call
    // cancels the earlier upload and at most one upload observer stays live.
    if (pendingSubscription != null) {
      disposables.remove(pendingSubscription);
    }
    pendingSubscription = uploadRegistration();
    disposables.add(pendingSubscription);
  }

  /**
   * runAfterCouponCheck reads the "code" extra on non-partner builds. When it is null or empty, no
   * subscription is submitted.
   */
  public static void launch(Context context, String code) {
    final Intent intent = new Intent(context, NewRegistrationActivity.class);
    intent.putExtra("code", code);
    context.startActivity(intent);
  }

  @NonNull
  private DisposableObserver createResultObserver() {
    return new DisposableObserver() {
      @Override
      public void onNext(Object o) {
        DialogHelper.getInstance().dismissProgress();

        Toast.makeText(NewRegistrationActivity.this, NewRegistrationActivity.this.getString(StringIds.registrationSuccess),
            Toast.LENGTH_LONG).show();

        final TrackerApplication app = TrackerApplication.getInstance();

        // Clears the received bodies before scheduling the body upload task.
        app.getSettings().clearReceivedBodies();

        TaskManager.schedule(NewRegistrationActivity.this, TaskFactory.createTask("UPLOAD_BODY_TASK"));

        TutorialPrefs.setAllTutorials(true);

        if (Settings2.isPhoneVerificationEnabled() && Settings2.isVendorRegistrationEnabled()) {
          PhoneVerificationNavigator.startPhoneVerification(NewRegistrationActivity.this, 3);
          finish();
        } else if (Settings2.isPhoneVerificationEnabled() && Settings2.isPartnerBuild()) {
          PhoneVerificationNavigator.startPhoneVerification(NewRegistrationActivity.this, 2);
          // The activity stays open here so that PhoneVerificationSuccessStickyEvent can later
          // move the pager forward, and back keeps paging until then.
          finishOnBack = false;

          inProgress = false;
        } else if (Settings2.isPhoneVerificationEnabled()) {
          PhoneVerificationNavigator.startPhoneVerification(NewRegistrationActivity.this, getWizardStep());
          finish();
        } else if (Settings2.isVendorRegistrationEnabled()) {
          RegistrationNavigator.launch(NewRegistrationActivity.this, getWizardStep());
          finish();
        } else if (Settings2.isPartnerBuild()) {
          // A partner build without phone verification stays in the wizard: it posts a health
          // score refresh, then moves to the next page or, from the last page, into
          // finishOnboarding.
          inProgress = false;

          de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshHealthscoreStickyEvent());

          goToNextStep();
        } else if (Settings2.isGreetingEnabled()) {
          openGreeting();
        } else if (Settings2.isOrgEmployeeCheckEnabled()) {
          checkOrgEmployee(true);
        } else {
          finishWithResult();
        }
      }

      @Override
      public void onError(Throwable error) {
        ErrorReporter.logException(error);
        DialogHelper.getInstance().dismissProgress();

        try {
          // A new observer is passed because this one has already received its terminal onError.
          // An exception from the handler is only logged.
          createErrorHandler(3, createResultObserver()).accept(error, null);
        } catch (Exception e) {
          ErrorReporter.logException(e);
        }
      }

      @Override
      public void onComplete() {
      }
    };
  }

  private void openGreeting() {
    startActivity(GreetingActivity.createIntent(this));
    finish();
  }

  private void applyBackground() {
    // Applied only when the theme defines backgroundPattern. In that case the status bar also
    // switches to light.
    final Drawable localBackgroundPattern = ThemeManager.getAttrDrawable(this, ResourceIds.backgroundPattern);

    if (localBackgroundPattern != null) {
      ViewCompat.setBackground(rootView, localBackgroundPattern);
      ViewUtils.makeStatusBarLight(this);
    }
  }

  protected BodyRequest buildBodyRequest() {
    return createBodyRequestBuilder().build();
  }

  @Override
  public void setNickname(String nickname) {
    registrationData3.setNickname(nickname);
  }

  protected RegistrationWeightRequest buildWeightRequest() {
    return buildWeightRequestBuilder().build();
  }

  /**
   * The body request carries birthday, height, the sex label if one is set, and the app name as
   * source.
   */
  protected BodyRequest.BodyRequestBuilder createBodyRequestBuilder() {
    BodyRequest.BodyRequestBuilder builder = new BodyRequest.BodyRequestBuilder();
    builder.setDateOfBirth(registrationData3.getBirthday());
    builder.setHeight(registrationData3.getHeight());

    // Sex is optional. When it is unset, the builder gets no sex value.
    if (registrationData3.getSex() != null) {
      builder.setSex(registrationData3.getSex().getLabel());
    }

    builder.source(DataSources.getAppName());

    return builder;
  }


  protected int getLayoutId() {
    return ResourceIds3.activityNewRegistration;
  }

  /**
   * The login step once the registration's profile is stored: loads the signed-in user afresh,
   * kept in disposables.
   */
  protected void addSubscription(io.reactivex.disposables.CompositeDisposable disposables, RegistrationData data) {
    performLogin(disposables, null, null);
  }

  /**
   * The sync step of the registration, run again with each retry: schedules its uploads and the
   * sync tasks.
   */
  protected void addRetrySubscription(io.reactivex.disposables.CompositeDisposable disposables, RegistrationData data) {
    performSync(disposables, data);
  }

  /**
   * Saves the body and weight requests and the email to settings before validating, so
   * uploadRegistrationRequests can post them after login. Incomplete data clears inProgress, shows
   * a message and returns an empty Disposable, which startRegistration still adds.
   */
  protected io.reactivex.disposables.Disposable uploadRegistration() {
    final TrackerApplication app = TrackerApplication.getInstance();

    inProgress = true;

    app.getSettings().saveRegistrationRequests(buildBodyRequest(), buildWeightRequest());
    // The email is saved only when the record has one, otherwise null is stored.
    app.getSettings().setRegistrationEmail(registrationData3.hasEmail()
        ? registrationData3.getEmail()
        : null);

    if (!RegistrationValidator.isRegistrationComplete(registrationData3)) {
      inProgress = false;
      DialogHelper.getInstance().dismissProgress();
      DialogHelper.getInstance().showMessageDialog(this, getString(StringIds.errorTitle), getString(StringIds.registrationIncomplete));
      return io.reactivex.disposables.Disposables.empty();
    } else {
      return UserRegistration.register(registrationData3)
          .compose(PagedRequests.ioToMain())
          .subscribeWith(new DisposableObserver<UserProfileResult>() {
            @Override
            public void onNext(UserProfileResult result) {
              ApiManager.getInstance().setOverrideRetrofit(null);
              // Saves the returned profile locally, resets the health score sync flag and marks
              // the registration upload as pending. That flag is what lets
              // uploadRegistrationRequests post the stored body and weight once login completes.
              LegacyDbUtils.saveBatch(LegacyDbUtils.buildUserProfileSave(result));
              app.getSettings().setHealthScoreSyncDone(false);
              app.getSettings().setRegistrationUploadPending(true);

              // Hands off to the login flow, with an error handler for step 2 that reports into a
              // new result observer.
              attachLoginFlow(createErrorHandler(2, createResultObserver()), false, true);
            }

            @Override
            public void onError(Throwable error) {
              // The checks run in order: the offline case first, then HTTP 409, then a generic
              // error with retry. Each retry handler below calls showNextStep, which clears any
              // account and starts the upload again from scratch.
              inProgress = false;
              ErrorReporter.logException(error);
              DialogHelper.getInstance().dismissProgress();
              // When showOfflineWithRetry reports the offline case, a no-connection snackbar is
              // shown whose action also retries.
              if (ApiErrorUtils.showOfflineWithRetry(rootView, v -> onSnackbarRetry(v))) {
                SnackbarHelper.showWithAction(rootView,
                    getBaseContext().getResources().getString(StringIds.noConnection),
                    v -> onSnackbarAction(v));
              } else if (error instanceof HttpException && ((HttpException) error).code() == 409) {
                // On a 409 conflict the account already exists, so focus moves to the name field
                // of any AccountFieldsFragment held by the adapter.
                DialogHelper.getInstance().showMessageDialog(NewRegistrationActivity.this, getString(StringIds.errorTitle),
                    getString(StringIds.accountAlreadyExists));
                for (Fragment fragment : pagerAdapter.getFragments()) {
                  if (fragment instanceof AccountFieldsFragment) {
                    ((AccountFieldsFragment) fragment).getNameField().requestFocus();
                  }
                }
              } else {
                ApiErrorUtils.showErrorWithRetry(error, rootView, v -> onErrorRetry(v));
              }
            }

            @Override
            public void onComplete() {

            }

            private void onSnackbarRetry(View v) {
              showNextStep();
            }

            private void onErrorRetry(View view) {
              showNextStep();
            }

            private void onSnackbarAction(View view) {
              showNextStep();
            }
          });
    }
  }

  @Override
  public void onMarketingChanged(boolean val) {
    registrationData3.setMarketing(val);
  }

  /**
   * The login is saved before the coupon check. finishLogin runs only once that check has run its
   * action and the registration's body and weight are uploaded.
   */
  @Override
  protected void registerAndContinue(String email, String password, TokenInfo token, boolean showTutorial) {
    AuthHelper.saveLogin(email, password, token);
    // The services built while signed out take the new token, as replaceTokens does.
    ApiManager.getInstance().rebuildServices(token.getAccessToken());

    // The order is coupon check, then body and weight upload, then finishLogin. If the coupon step
    // does not run its action, neither of the later two runs.
    runAfterCouponCheck(() -> uploadRegistrationRequests(() -> finishLogin(showTutorial)));
  }

  /**
   * While the registration's upload is pending, posts the stored body and weight, then clears them
   * and the flag. The action runs after the upload, also when it fails.
   */
  private void uploadRegistrationRequests(final Runnable action) {
    final AppPreferences settings = TrackerApplication.getInstance().getSettings();
    final Pair<BodyRequest, RegistrationWeightRequest> requests = settings.getRegistrationRequests();
    // When no upload is pending or no requests are stored, action runs at once and nothing is
    // posted.
    if (!settings.isRegistrationUploadPending() || requests == null) {
      action.run();
      return;
    }
    // The weight is posted only after the body upload succeeds, through flatMap. After a failure
    // the stored requests and the pending flag stay as they were.
    disposables.add(ApiService.getInstance().uploadBody(requests.first)
        .flatMap(body -> ApiService.getInstance().addRegistrationWeight(requests.second))
        .compose(PagedRequests.ioToMain())
        .doOnTerminate(action::run)
        .subscribe(weight -> {
          settings.clearRegistrationData();
          settings.setRegistrationUploadPending(false);
        }, ErrorReporter::logException));
  }

  /**
   * Used as the offscreen page limit, so every wizard page stays alive and keeps its fields.
   */
  protected int getPageCount() {
    return pagerAdapter.getCount();
  }

  /**
   * Builds the adapter with the default page set. Subclasses can override it to supply other
   * pages.
   */
  protected RegistrationPagerAdapter createPagerAdapter() {
    return new RegistrationPagerAdapter(getSupportFragmentManager(), DefaultRegistrationPages.create());
  }

  /**
   * The weight request carries only the mass and the app name as source.
   */
  protected RegistrationWeightRequest.Builder buildWeightRequestBuilder() {
    final RegistrationWeightRequest.Builder builder = new RegistrationWeightRequest.Builder();

    builder.mass(registrationData3.getWeight());
    builder.source(DataSources.getAppName());

    return builder;
  }

  protected void hideKeyboard() {
    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Does nothing when there is no input service or when no view has focus.
    if (imm != null && getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  @Override
  public void onAnalyticsChanged(boolean value) {
    registrationData3.setDataSharing(value);
  }

  @Override
  public void setNewsletterOptIn(boolean val) {
    registrationData3.setNewsletter(val);
  }

  protected void finishOnboarding() {
    if (Settings2.isPartnerBuild()) {
      refreshBranding();
    }
  }

  @Override
  public void setEmail(String phoneCountryCode) {
    registrationData3.setPhoneCountryCode(phoneCountryCode);
  }

  @Override
  protected String getEmail() {
    return registrationData3.getEmail();
  }

  @Override
  public void setAddress(String birthday, double height, double weight, RegistrationData.Gender gender) {
    registrationData3.setBirthday(birthday);
    registrationData3.setHeight(height);
    registrationData3.setWeight(weight);
    registrationData3.setSex(gender);
  }

  @Override
  public void setPlace(@NonNull String countryCode, @NonNull String city, @Nullable Location location) {
    registrationData3.setCountry(countryCode);
    registrationData3.setCity(city);
    if (location != null) {
      com.ralnoto.tracker.legacy.model.beans.Location stateLocation = new com.ralnoto.tracker.legacy.model.beans.Location();
      stateLocation.setLat(location.getLatitude());
      stateLocation.setLng(location.getLongitude());
      registrationData3.setLocation(stateLocation);
    } else {
      registrationData3.setLocation(null);
    }
  }

  @Override
  protected String getPassword() {
    return registrationData3.getPassword();
  }

  @Override
  protected void updateLoginState(boolean showTutorial) {
    // The task started here is cancelled in onDestroy if it is still running.
    authTokenTask = new AuthTokenTask();
    authTokenTask.execute();
  }

  @Override
  public void setDisplayName(String firstName) {
    registrationData3.getName().setFirstName(firstName);
  }

  @Override
  public void onLocationChanged(boolean changed) {
    registrationData3.setLocationEnabled(changed);
  }

  @Override
  protected View getRootView() {
    return rootView;
  }

  @Override
  public void setLastName(String lastName) {
    registrationData3.getName().setLastName(lastName);
  }

  @Override
  public void onTermsChanged(boolean changed) {
    registrationData3.setTermsOfUseAccepted(changed);
  }

  @Override
  public void setPhoneNumber(String number) {
    registrationData3.setPhone(number);
  }

  @Override
  public void onValidityChanged(String page, boolean isValid) {
    // indexOfPage can return an index outside the adapter's range for a page name it does not
    // hold. Such updates are ignored.
    final int pageIndex = pagerAdapter.indexOfPage(page);

    if (pageIndex >= 0 && pageIndex < pagerAdapter.getCount()) {
      pageIndexView.setPageSelected(pageIndex, isValid);
    }
  }

  @Override
  public void showNextStep() {
    // Any existing account is cleared and removed before the upload, so a retry always registers
    // without a signed-in account.
    final AccountManager am = AccountManager.get(this);
    final Account account = AuthHelper.findAccount(am);

    if (account != null) {
      AuthHelper.clearUserData();
      AuthHelper.removeAccount();
      startRegistration();
    } else {
      startRegistration();
    }
  }

  @Override
  public void setPassword(String email) {
    registrationData3.setEmail(email);
  }

  @Override
  public void setGender(String password) {
    registrationData3.setPassword(password);
  }

  @Override
  public void setFullName(String name) {
    registrationData3.getName().setFirstName(name);
  }

  @Override
  public void setFormValid(boolean isValid) {
    registrationData3.setFormValid(isValid);
  }

  @Override
  public void setTermsAccepted(boolean consented) {
    registrationData3.setTermsAccepted(consented);
  }

  @Override
  public void onPushChanged(boolean value) {
    registrationData3.setPushEnabled(value);
  }

  @Override
  public void setReferralCode(String referralCode) {
    registrationData3.setReferralCode(referralCode);
  }

  @Override
  public void setPrivacyAccepted(boolean consented) {
    registrationData3.setPrivacyAccepted(consented);
  }

  @Override
  public void onBackPressed() {
    if (finishOnBack) {
      finishAffinity();
    } else if (pagerAdapter != null && pager != null && pager.getCurrentItem() > 0) {
      final int currentItem = pager.getCurrentItem();
      pager.setCurrentItem(currentItem - 1);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The activity theme is applied before setContentView, so the layout is inflated with it.
    ThemeManager.getInstance(this);
    ThemeManager.applyActivityTheme(this);
    ThemeManager.getInstance(this);
    ThemeManager.applyBarColors(this);
    ThemeManager.applyBarColorsFromAttr(this, ResourceIds.barColor);

    context = this;

    setContentView(getLayoutId());
    rootView = findViewById(ViewIds.registrationRoot);
    pager = findViewById(ViewIds.registrationPager);
    pageIndexView = findViewById(ViewIds.registrationPageIndex);
    pagerAdapter = createPagerAdapter();

    pager.setAdapter(pagerAdapter);
    // A limit equal to the page count keeps every page alive on either side of the current one.
    pager.setOffscreenPageLimit(getPageCount());

    Calendar.getInstance();

    // onCreate runs before onRestoreInstanceState, so this fresh record is replaced by the saved
    // one when state is restored.
    if (registrationData3 == null) {
      registrationData3 = new RegistrationData();
    }

    ViewUtils.applyThemeBackground(rootView);
    applyBackground();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (authTokenTask != null && !authTokenTask.isCancelled()) {
      // Cancelling the task means onPostExecute is not called after the activity is gone.
      authTokenTask.cancel(true);
    }
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Removing the sticky event stops it from being delivered again when the bus re-registers this
   * activity in onResume. finishOnBack then lets back close the task.
   */
  public void onEventMainThread(final PhoneVerificationSuccessStickyEvent event) {
    if ((event != null)) {
      de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);

      de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshHealthscoreStickyEvent());

      finishOnBack = true;

      goToNextStep();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // unregister from the event bus
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {

    // The requesting flag is cleared for every result. The location event is posted only for a
    // location request code with a granted result.
    TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);

    if (PermissionManager.isLocationCode(requestCode) &&
        PermissionManager.hasGrantedResult(grantResults)) {
      de.greenrobot.event.EventBus.getDefault().postSticky(new LocationPermissionGrantedEvent());
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // The progress dialog is shown again here when the saved state was in progress.
    registrationData3 = savedInstanceState.getParcelable(REGISTRATION_DATA_KEY);
    inProgress = savedInstanceState.getBoolean(REGISTRATION_PROGRESS_KEY);

    if (inProgress) {
      DialogHelper.getInstance().showProgress(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The check avoids registering this activity on the bus twice across resumes.
    if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
      de.greenrobot.event.EventBus.getDefault().register(this);
    }
    if (inProgress) {
      DialogHelper.getInstance().showProgress(this);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);

    savedInstanceState.putParcelable(REGISTRATION_DATA_KEY, registrationData3);
    savedInstanceState.putBoolean(REGISTRATION_PROGRESS_KEY, inProgress);
  }

  /**
   * Partner builds always go through the country coupon. Other builds submit the intent's code
   * when it is present, and otherwise run action directly. In both submission cases action runs
   * only on success.
   */
  public void runAfterCouponCheck(final Runnable action) {
    if (Settings2.isPartnerBuild()) {
      redeemCoupon(action);

      return;
    }

    if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("code"))) {
      disposables.add(new SubscriptionService()
          .submitSubscription(getIntent().getStringExtra("code"), true, "code")
          .compose(PagedRequests.ioToMain())
          .subscribe(subscription -> {
            action.run();
          }, ErrorReporter::logException));
    } else {
      action.run();
    }
  }

  @Override
  public void goToNextStep() {
    // With four pages and the current item at 3, the index is 4, which is not below 4, so
    // finishOnboarding runs. finishOnboarding only refreshes branding, and only on partner builds.
    final int index = pager.getCurrentItem() + 1;
    if (index < pagerAdapter.getCount()) {
      pager.setCurrentItem(index);
      hideKeyboard();
    } else {
      finishOnboarding();
    }
  }

  /**
   * onPreExecute looks up the account on the main thread, doInBackground fetches its token, and
   * onPostExecute either completes the registration or falls back to the main activity.
   */
  private class AuthTokenTask extends AsyncTask<Void, Void, String> {
    private AccountManager accountManager;
    private Account account;

    @Override
    protected String doInBackground(Void... voids) {
      return fetchAuthToken(accountManager, account);
    }

    @Override
    protected void onPostExecute(String authToken) {
      onTokenReceived(authToken);
    }

    @Override
    protected void onPreExecute() {
      accountManager = AccountManager.get(context.getApplicationContext());
      account = AuthHelper.findAccount(accountManager);

      // With no account, the task is cancelled and the main activity opens, so onPostExecute is
      // not called.
      if (account == null) {
        cancel(true);
        BaseAuthActivity.startMainActivity(NewRegistrationActivity.this);
        NewRegistrationActivity.this.finish();
      }
    }

    private void onTokenReceived(String authToken) {
      // An empty or null token falls back to the main activity and clears inProgress before
      // finishing.
      if (TextUtils.isEmpty(authToken)) {
        BaseAuthActivity.startMainActivity(NewRegistrationActivity.this);
        inProgress = false;
        NewRegistrationActivity.this.finish();
      } else {
        // Both steps get the same disposables and the current registration record.
        completeRegistration(disposables, registrationData3, createResultObserver());
        saveRegistrationPreferences(disposables, registrationData3);
      }
    }
  }
}
