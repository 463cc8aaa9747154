/*
 * Lets the signed-in user change their profile location. onCreate loads the current user profile
 * on the ApiManager scheduler and, back on the main thread, swaps in a location fragment prefilled
 * with its country and city; a missing profile is only logged. When setPlace is called with a
 * non-empty country and city, they are sent to the server under a progress dialog and the returned
 * profile is stored. A failed request falls back to a local unsynced update. Either way the screen
 * then posts a sticky LocationChangedEvent and closes, and the other RegistrationListener
 * callbacks do nothing.
 */
package com.ralnoto.tracker.legacy.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ToolbarActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.RegistrationLocationFragment;
import com.ralnoto.tracker.legacy.features.registration.RegistrationListener;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.LocationChangedEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Single;

@SuppressWarnings("Convert2MethodRef")
public class LocationSettingsActivity extends ToolbarActivity implements RegistrationListener {

    private View rootView;
    private Fragment fragment;

    /**
     * Holds both the profile load and the save request, so onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    private void showProfileFragment(DBUserProfile dbUserProfile) throws Exception {
        replaceFragment(createFragment(dbUserProfile));
    }

    /**
     * The Disposable argument and the throws clause match RxJava's Consumer signature, so this
     * method can be passed to doOnSubscribe.
     */
    private void showProgress(Disposable disposable) throws Exception {
        DialogHelper.getInstance().showProgress(this);
    }

    /**
     * Runs as the doAfterTerminate action, so it fires after success and after error alike. The
     * sticky post lets subscribers that register later still receive the change.
     */
    private void onSaveFinished() throws Exception {
        de.greenrobot.event.EventBus.getDefault().postSticky(new LocationChangedEvent());
        DialogHelper.getInstance().dismissProgress();
        finish();
    }

    private void saveLocation(@NonNull Custom custom, @Nullable Location location) {

        // The progress dialog appears when the request is subscribed and results arrive on the
        // main thread. Closing the screen waits until the observer's onComplete or onError has
        // run, so the local save in onError finishes before the activity ends.
        disposables.add(ApiService
                .getInstance()
                .updateLocationAndCustom(location, custom)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::showProgress)
                .doAfterTerminate(this::onSaveFinished)
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(@NonNull UserProfileResult userProfileResult) {
                        LegacyDbUtils.saveUserProfile(userProfileResult, false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the choice is still written locally, as an unsynced profile
                        // when a current profile exists, before the error is shown.
                        saveProfileLocally(custom, location);
                        ApiErrorUtils.handleGenericError(e, rootView, null);
                        ToastUtil.showToastResource(LocationSettingsActivity.this, StringIds.locationSaveError);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void saveProfileLocally(@NonNull Custom custom, @Nullable Location location) {
        // Reads the row flagged as current user; if there is none the result is null and nothing
        // is saved.
        DBUserProfile dbUserProfile = new Select()
                .from(DBUserProfile.class)
                .where("CurrentUser = ?", true)
                .executeSingle();

        DBUserProfile.Builder dbProfileBuilder;
        // The profile is only rebuilt when it exists and both fields are filled; otherwise an
        // existing row is saved unchanged. Example: country "DE" with city "" keeps the old
        // location.
        if (dbUserProfile != null && !TextUtils.isEmpty(custom.getCountryCode()) && !TextUtils.isEmpty(custom.getCity())) {
            DBUserProfile.Builder builder = new DBUserProfile.Builder(dbUserProfile).currentUser(true).synced(false).emailHasBeenChanged(false)
                    .locationCountry(custom.getCountryCode())
                    .locationCity(custom.getCity());

            // Coordinates are set only when a location was supplied; with a null location the
            // builder's latitude and longitude are left untouched.
            if (location != null)
                dbProfileBuilder = builder.locationLatitude(location.getLat())
                        .locationLongitude(location.getLng());
            else
                dbProfileBuilder = builder;
            dbUserProfile = dbProfileBuilder.build();
        }

        // The finally block ends the transaction even if save throws. If setTransactionSuccessful
        // has not run by then, the transaction is rolled back.
        ActiveAndroid.beginTransaction();
        try {
            if(dbUserProfile != null) dbUserProfile.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.closeMenuItem) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The requesting-permissions flag is cleared before super passes the result on.
        TrackerApplication.getInstance().getSettings().setRequestingPermissions(Boolean.FALSE);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.locationSettingsLayout;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LocationSettingsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured so that onError can pass it to ApiErrorUtils as the view for the error.
        rootView = findViewById(ViewIds.locationSettingsRoot);

        disposables.add(Single
                .fromCallable(() -> {
                    DBUserProfile dbUserProfile = LegacyDbUtils.getCurrentUserProfile();
                    if (dbUserProfile == null) {
                        throw new IllegalArgumentException("dbUserProfile cannot be null");
                    }
                    return dbUserProfile;
                })
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showProfileFragment, ErrorReporter::logException));
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.LOCATION_SETTINGS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        if (disposables != null) {
            // clear disposes every tracked subscription, so a pending save no longer reaches its
            // observer or the finish action once the activity is destroyed.
            disposables.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated here, yet the menu is still enabled.
        return true;
    }

    /**
     * With a null profile, country and city stay null and the fragment starts without a prefilled
     * place.
     */
    protected Fragment createFragment(@Nullable DBUserProfile dbUserProfile) {
        String country = null;
        String city = null;
        if (dbUserProfile != null) {
            country = dbUserProfile.getLocationCountry();
            city = dbUserProfile.getLocationCity();
        }
        fragment = RegistrationLocationFragment.newInstanceWithLocation(country, city);
        return fragment;
    }

    @Override
    public void setPlace(@NonNull String country, @NonNull String city, @Nullable android.location.Location loc) {
        LatLng latLng = null;
        if (loc != null) {
            latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        }
        Location location = null;
        if (latLng != null) {
            location = new Location();
            location.setLat(latLng.getLatitude());
            location.setLng(latLng.getLongitude());
        }

        Custom custom = null;
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(city)) {
            custom = new Custom();
            custom.setCountryCode(country);
            custom.setCity(city);
        }

        if (custom != null) {
            saveLocation(custom, location);
        } else {
            finish();
        }
    }

    // region --------- RegistrationListener

    @Override
    public void setGender(String gender) {
        //not needed
    }

    @Override
    public void setLastName(String lastName) {
        //not needed
    }

    @Override
    public void setFullName(String fullName) {
        //not needed
    }

    @Override
    public void setDisplayName(String firstName) {
        //not needed
    }

    @Override
    public void setAddress(String locality, double lat, double lng, RegistrationData.Gender gender) {
        //not needed
    }
    @Override
    public void setTermsAccepted(boolean isAccepted) {
        //not needed
    }
    @Override
    public void setNickname(String nickname) {
        //not needed
    }
    @Override
    public void setPassword(String password) {
        //not needed
    }
    @Override
    public void setReferralCode(String referralCode) {
        //not needed
    }
    @Override
    public void setPhoneNumber(String phoneNumber) {
        //not needed
    }
    @Override
    public void setNewsletterOptIn(boolean newsletterOptIn) {
        //not needed
    }
    @Override
    public void setEmail(String email) {
        //not needed
    }
    @Override
    public void setFormValid(boolean isFormValid) {
        //not needed
    }
    @Override
    public void setPrivacyAccepted(boolean isAccepted) {
        //not needed
    }

    @Override
    public void showNextStep() {
        //not needed
    }

    // endregion

}
