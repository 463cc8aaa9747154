/*
 * Shows and edits the signed-in user's profile: name, about text, friends count, email, phone,
 * language, country, birth date, gender and social links. Values come from two local cursor
 * loaders (the current-user profile row and the newest body record) and from two network requests
 * made on every resume. The network results set skip flags so that the next loader delivery does
 * not overwrite what they just displayed. Edits go through dialogs and a date picker that report
 * back through onActivityResult with request codes 1 to 5. Those results either save and upload a
 * new body record, save the profile locally and schedule sync tasks, or post the profile to the
 * server.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.settings.LocationSettingsActivity;
import com.ralnoto.tracker.legacy.common.AppCleanup;
import com.ralnoto.tracker.legacy.common.Language;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.dialogs.GenderDialog;
import com.ralnoto.tracker.legacy.dialogs.LanguageDialog;
import com.ralnoto.tracker.legacy.dialogs.ProfileFormFragmentDialog;
import com.ralnoto.tracker.legacy.dialogs.TextInputDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.BirthDateValidator;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBBody;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.social.SocialHelper;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.sync.BodyUploadAction;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.CountryNames;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UserProfileMapper;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.PhoneVerificationNavigator;
import com.ralnoto.tracker.legacy.vendor.RegistrationNavigator;
import com.ralnoto.tracker.legacy.view.share.ShareClickListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

public class ProfileFragment extends SettingsBaseFragment implements View.OnClickListener {
    /**
     * Header child fragment created once per fragment instance. onCreateView puts it into
     * ViewIds.A8, getNavigator returns it, and onResume hides its content each time.
     */
    private final UserHeaderFragment contentFragment = UserHeaderFragment.newEditImageInstance();
    /**
     * Resolved in applyTheme, which runs at the end of onCreateView. bindSocialLinks reads it
     * later to tint the icon items it adds.
     */
    @ColorInt
    private int accentColor;
    /**
     * Replaced on every loadProfileData call. Disposal happens through the disposables set it is
     * added to, not through this field.
     */
    private Disposable profileSubscription;
    private Disposable bodySubscription;
    /**
     * One-shot flag set by the network profile result. The next bindProfile call consumes it and
     * leaves email, location and country as the network set them.
     */
    private boolean skipNextProfileUpdate;
    /**
     * One-shot flag set by the network body result. The next body loader delivery consumes it and
     * skips its whole birth date, gender and height block.
     */
    private boolean skipNextBodyUpdate;
    /**
     * Height in whole centimetres, taken from the newest local body record: a Height of 1.756 m
     * becomes 175. It stays 0 until the body loader has delivered a row. saveBodyMeasurement
     * converts it back to metres.
     */
    private int heightCm;
    private @Nullable
    TextView aboutView;
    private @Nullable
    TextView editButton;
    private @Nullable
    TextView friendsCountView;
    private @Nullable
    TextView nameView;
    /**
     * Filled only by bindProfile, and only when the profile has a custom object and
     * Settings2.getSettingE1() is true. These values feed both the social link icons and the edit
     * form extras.
     */
    private String facebookUrl;
    private String twitterUrl;
    private String blogUrl;
    private @Nullable
    TextView birthDateView;
    private @Nullable
    TextView genderView;
    private @Nullable
    TextView emailView;
    private @Nullable
    View phoneRow;
    private @Nullable
    TextView phoneView;
    private @Nullable
    TextView locationView;
    /**
     * Set from the language extra in saveProfileLocally and passed to LanguageDialog. It is null
     * until such a result arrives.
     */
    private Language language;
    private @Nullable
    TextView countryView;
    private @Nullable
    LinearLayout socialLinksLayout;
    /**
     * Index into both the ArrayRes2.e string array and RegistrationData.Gender.values(). The body
     * loader, the network body result and gender dialog results set it.
     */
    private int genderId;
    private LoaderManager loaderManager;
    /**
     * Cached name parts. bindProfile and saveProfileLocally update them; the profile form extras
     * and the displayed name read them.
     */
    private String firstName;
    private String lastName;
    private String nickname;
    /**
     * Only the email dialog is stored here, so onPause can dismiss it.
     */
    private DialogFragment openDialog;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Birth date in epoch milliseconds. It is 0 until set. It is the date picker's starting value
     * and the fallback date when a result carries no date.
     */
    private long birthDateMillis = 0;
    private BirthDateValidator dateValidator = new BirthDateValidator();
    /**
     * Callbacks for loader id 1010, which watches the local profile row.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> profileLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(final int i, final Bundle bundle) {
            // Queries DBUserProfile through the ActiveAndroid content provider. It returns every
            // column of the rows marked CurrentUser = 1, in default order.
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(DBUserProfile.class, null),
                    null,
                    "CurrentUser = 1",
                    null,
                    null);
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, @Nullable final Cursor cursor) {
            // A null cursor shows the c6 toast and sets the six profile views to the placeholder
            // text.
            if (cursor == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.c6);

                aboutView.setText(StringIds.u3);
                nameView.setText(StringIds.u3);
                friendsCountView.setText(StringIds.u3);
                emailView.setText(StringIds.u3);
                locationView.setText(StringIds.u3);
                countryView.setText(StringIds.u3);
                return;
            }

            // Only the first matching row is used. The friends count is read straight from the
            // cursor and passed to bindProfile beside the mapped result.
            if (cursor.moveToFirst()) {
                int friends = cursor.getInt(cursor.getColumnIndexOrThrow("FriendsCount"));
                UserProfileResult profileResult = UserProfileMapper.fromCursor(cursor);
                bindProfile(profileResult, friends);
            } else {
                // No current-user row: the same six views get the placeholder text.
                aboutView.setText(StringIds.u3);
                nameView.setText(StringIds.u3);
                friendsCountView.setText(StringIds.u3);
                emailView.setText(StringIds.u3);
                locationView.setText(StringIds.u3);
                countryView.setText(StringIds.u3);
            }
        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }
    };
    /**
     * Callbacks for loader id 1011, which watches the body records.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> bodyLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(final int i, final Bundle bundle) {
            // Putting LIMIT 1 after the ORDER BY clause makes the query return at most one row,
            // the record with the latest Time.
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(DBBody.class, null),
                    null,
                    null,
                    null,
                    "Time DESC LIMIT 1");
        }

        @Override
        public void onLoadFinished(final Loader<Cursor> loader, @Nullable final Cursor data) {
            if (data == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.c6);
                return;
            }

            // When the flag is set, this delivery is dropped and the flag is cleared, so only the
            // following delivery updates the views.
            if (skipNextBodyUpdate) {
                skipNextBodyUpdate = false;
            } else {
                // An empty body table shows placeholders for birth date and gender only; heightCm
                // and birthDateMillis keep their values.
                if (data.getCount() != 0) {
                    data.moveToFirst();
                    String date = data.getString(data.getColumnIndex("DateOfBirth"));
                    // The stored date string is kept twice: as milliseconds for the date picker
                    // and as formatted text for display.
                    birthDateMillis = DateUtil.parseDateOnlyOrEpoch(date).getTime();
                    birthDateView.setText(DateUtil.formatDateStringNow(date));

                    String gender = data.getString(data.getColumnIndexOrThrow("Sex"));
                    // The stored sex label is turned into an index, and that index picks the
                    // localized label from ArrayRes2.e.
                    genderId = RegistrationData.Gender.indexFromLabel(gender);
                    String genderArray = getResources().getStringArray(ArrayRes2.e)[genderId];
                    genderView.setText(genderArray);


                    double height = data.getDouble(data.getColumnIndexOrThrow("Height"));
                    // Metres to truncated centimetres: 1.756 × 100 = 175.6, cast to 175.
                    heightCm = (int) (height * 100);
                } else {
                    birthDateView.setText(StringIds.u3);
                    genderView.setText(StringIds.u3);
                }
            }

        }

        @Override
        public void onLoaderReset(final Loader<Cursor> loader) {
        }
    };

    /**
     * Resolves the theme attribute ResourceIds.resIdLowX0 to a style and reads its colours. If the
     * attribute is missing or the TypedArray is null, it returns early and leaves the default
     * colours. It uses the view fields bound in onCreateView, so it must run after them.
     */
    private void applyTheme(View view) {
        Context context = view.getContext();
        int resId = ThemeManager.getAttrResId(context, ResourceIds.resIdLowX0);
        if (resId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }
        TypedArray ta = new ContextWrapper(context).getTheme().obtainStyledAttributes(resId, StyleableIds.p2);
        if (ta == null) {
            return;
        }

        // q2 gives the background colour and r2 the accent. u2 gives the icon and text tint,
        // falling back to the accent resource when u2 is absent.
        int bgColor = ContextCompat.getColor(context, ta.getResourceId(StyleableIds.q2, -1));
        int accentBg = ta.getResourceId(StyleableIds.r2, -1);
        accentColor = ContextCompat.getColor(context, accentBg);

        int textIconColor = ContextCompat.getColor(
                context,
                ta.getResourceId(StyleableIds.u2, accentBg)
        );

        // Recycled once every resource id has been read. Everything after this uses only the
        // resolved colour ints.
        ta.recycle();
        ViewUtils.tintCompoundDrawables(nameView, textIconColor);
        ViewUtils.tintCompoundDrawables(editButton, textIconColor);

        view.findViewById(ViewIds.u8).setBackgroundColor(bgColor);
        view.findViewById(ViewIds.h9).setBackgroundColor(bgColor);

        editButton.setTextColor(accentColor);
        nameView.setTextColor(accentColor);
        TextView label = view.findViewById(ViewIds.P7);
        label.setTextColor(accentColor);

        TextView friends = view.findViewById(ViewIds.Gh);
        friends.setTextColor(accentColor);
        // The friends label shows only when getSettingE1() is true. INVISIBLE, unlike GONE, keeps
        // its space in the layout.
        friends.setVisibility(Settings2.getSettingE1().booleanValue() ? View.VISIBLE : View.INVISIBLE);


        friendsCountView.setTextColor(accentColor);
        aboutView.setTextColor(accentColor);
        view.findViewById(ViewIds.M5).setBackgroundColor(accentColor);
    }

    /**
     * Takes the country code from the location, but a non-null custom object takes precedence over
     * it. Returns an empty string, never null, when there is no code or no known name, so the
     * result can go straight into setText.
     */
    @NonNull
    private String countryName(@NonNull UserProfileResult profileResult) {
        String code = null;
        if (profileResult.getLocation() != null) {
            code = profileResult.getLocation().getCountryCode();
        }

        if (profileResult.getCustom() != null) {
            code = profileResult.getCustom().getCountryCode();
        }

        String name = null;
        if (!TextUtils.isEmpty(code)) {
            name = CountryNames.getInstance(getContext()).getNameForCode(code);
        }

        return name == null ? "" : name;
    }

    /**
     * Supplies the text for locationView from the placeholder resource StringIds.u3.
     */
    private String emptyText(@NonNull UserProfileResult profileResult) {
        return getString(StringIds.u3);
    }

    /**
     * Starts phone verification with mode 2. The extras mark it as started from settings, via
     * STARTED_FROM_SETTINGS_INTENT_KEY.
     */
    private void openSettingsSheet(Bundle arguments, View v) {
        PhoneVerificationNavigator.startPhoneVerificationWithExtras(
                getActivity(),
                2,
                arguments
        );
    }

    /**
     * Opens the URL held in string resource Og in a custom tab. The help row calls this.
     */
    private void openCustomTab(View v) {
        CustomTabsHelper.openUrl(getContext(), getString(StringIds.Og));
    }

    /**
     * Declared to throw Exception to match the RxJava consumer signature. The progress dialog
     * shown here is dismissed by doAfterTerminate in saveBodyMeasurement.
     */
    private void onSyncStarted(final Disposable action) throws Exception {
        DialogHelper.getInstance().showProgress(getContext());
    }

    /**
     * Upload success shows the mo toast, the same toast startSyncTasks shows when online.
     */
    private void onSyncSucceeded(final kotlin.Unit result) throws Exception {

        ToastUtil.showToastResource(getActivity(), StringIds.mo);
    }

    /**
     * Logs the upload failure and shows the Li toast. The local record stays saved with synced set
     * to false.
     */
    private void onSyncFailed(final Throwable error) throws Exception {
        ErrorReporter.logException(error);
        ToastUtil.showToastResource(getActivity(), StringIds.Li);
    }

    /**
     * Runs on every onResume. Two independent requests run on ApiManager's scheduler and deliver
     * on the main thread. Their results overwrite what the loaders showed and set the skip flags,
     * so the loaders' next delivery keeps these values.
     */
    private void loadProfileData() {
        profileSubscription = ApiService.getInstance()
                .fetchCurrentUser()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult profileResult) {

                        if (profileResult != null) {
                            emailView.setText(profileResult.getEmail());
                            // The phone row is hidden when the server has no canonical number.
                            if (!StringUtils.isEmptyText(profileResult.getPhoneNumberCanonical())) {
                                phoneView.setText(profileResult.getPhoneNumberCanonical());
                            } else {
                                phoneRow.setVisibility(View.GONE);
                            }
                            locationView.setText(emptyText(profileResult));
                            countryView.setText(countryName(profileResult));
                            // Stops the next profile loader delivery from replacing the email,
                            // location and country just shown.
                            skipNextProfileUpdate = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Limits the body request to records from the start to the end of today, formatted as UTC,
        // excluding deleted ones. Only the first returned record is used.
        Map<String, String> query = new HashMap<>();
        query.put("from", DateUtil.formatUtc(DateUtil.startOfToday()));
        query.put("before", DateUtil.formatUtc(DateUtil.endOfToday()));
        query.put("deleted", Boolean.FALSE.toString());
        bodySubscription = ApiService.getInstance()
                .getBodies(query)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserBodyResult>() {
                    @Override
                    public void onNext(UserBodyResult body) {
                        // A null or empty result keeps the loader's values and leaves
                        // skipNextBodyUpdate unchanged.
                        if (body == null || !StringUtils.hasItems(body.getData())) {
                            return;
                        }

                        BodyDatum result = body.getData().get(0);

                        birthDateMillis = DateUtil.parseDateOnlyOrEpoch(result.getDateOfBirth()).getTime();
                        birthDateView.setText(DateUtil.formatDateStringNow(result.getDateOfBirth()));

                        String gender = result.getSex();
                        genderId = RegistrationData.Gender.indexFromLabel(gender);
                        String genderArray = getResources().getStringArray(ArrayRes2.e)[genderId];
                        genderView.setText(genderArray);
                        // Stops the next body loader delivery from overwriting the birth date and
                        // gender just shown.
                        skipNextBodyUpdate = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // Added so onDestroy disposes both requests if they are still running.
        disposables.add(profileSubscription);
        disposables.add(bodySubscription);
    }

    /**
     * Reached from request 4 when the entered email differs from the displayed one. With a local
     * profile, it builds a full update request from the stored fields plus the new email and sends
     * it along with the root fetch. Without a local profile, it only reloads the current user.
     */
    private void saveProfileToServer(final Intent data) {
        final DBUserProfile profile = new Select()
                .from(DBUserProfile.class)
                .where("CurrentUser= ?", true)
                .executeSingle();

        final UserProfileRequest request = new UserProfileRequest();

        Observable<UserProfileResult> postProfileObservable;

        if (profile != null) {
            // Stores the languages from the root configuration before the profile update
            Observable<RootResult> root = ApiService.getInstance().fetchRoot().map(rootResult -> {
                TrackerApplication.getInstance().getSettings().saveLanguages(rootResult.getConfiguration().getLanguages());
                return rootResult;
            });
            String currentEmail = data.getStringExtra("bundle_key_current_email");

            if (!TextUtils.isEmpty(currentEmail)) {
                request.setEmail(currentEmail);
                request.setEmailConfirmed(currentEmail.equals(profile.getEmail()));
            }

            if (!TextUtils.isEmpty(profile.getLanguage())) {
                request.setLanguage(profile.getLanguage());
            }

            // Only non-null URLs are copied, so an empty string is still sent.
            Custom custom = new Custom();
            if (profile.getTwitter() != null) {
                custom.setTwitterUrl(profile.getTwitter());
            }
            if (profile.getFacebook() != null) {
                custom.setFacebookUrl(profile.getFacebook());
            }
            if (profile.getBlog() != null) {
                custom.setBlogUrl(profile.getBlog());
            }
            request.setCustom(custom);

            request.setAbout(profile.getAbout());

            Name name = new Name();
            name.setFirstName(profile.getNameFirst());
            name.setLastName(profile.getNameLast());
            request.setName(name);

            request.setNickname(profile.getNickname());

            // Only non-null sharing categories get a key; if all three are null, an empty map is
            // sent.
            HashMap<String, Sharing> sharingDefaults = new HashMap<>();
            String achievements = profile.getSharingAchievements();
            if (achievements != null) {
                sharingDefaults.put("achievement", AppPreferences.buildCategory(achievements));
            }
            String health = profile.getSharingHealthScore();
            if (health != null) {
                sharingDefaults.put("healthscore", AppPreferences.buildCategory(health));
            }
            String workouts = profile.getSharingWorkouts();
            if (workouts != null) {
                sharingDefaults.put("movement", AppPreferences.buildCategory(workouts));
            }
            request.setSharingDefaults(sharingDefaults);

            postProfileObservable = ApiService.getInstance().updateUserProfile(root, request);
        } else {
            // With no local row there is nothing to send, so the current user is fetched instead.
            postProfileObservable = ApiService.getInstance().loadCurrentUser(false);
        }

        postProfileObservable
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    private void showEmail(final UserProfileResult profile) {
                        emailView.setText(profile.getEmail());
                    }

                    @Override
                    public void onNext(final UserProfileResult profile) {
                        // Writes the same dialog result to the local row, so the new email reaches
                        // the database and emailView.
                        saveProfileLocally(data);
                        if (getActivity() != null) {
                            if (!request.isEmailConfirmed() && !Settings2.isSettingK()) {
                                DialogHelper.getInstance().showMessageDialog(getActivity(), "", getString(StringIds.to));
                            }
                            getActivity().runOnUiThread(() -> showEmail(profile));
                            // When isSettingK() is true, the registration flow starts with flag 1
                            // if isSettingL0() is false and 0 otherwise. finishAffinity then
                            // closes this activity and the ones below it in the task.
                            if (Settings2.isSettingK()) {
                                int launchFlag = !Settings2.isSettingL0() ? 1 : 0;
                                RegistrationNavigator.launch(getActivity(), launchFlag);
                                getActivity().finishAffinity();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // HTTP 409 gets its own message. Every other failure shows one general
                        // error, unless the fragment is detached by then.
                        if (getActivity() != null) {
                            if (ApiErrorUtils.hasHttpStatus(throwable, HttpURLConnection.HTTP_CONFLICT)) {
                                Toast.makeText(getContext(), getResources().getString(StringIds.a5), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), getResources().getString(StringIds.l5), Toast.LENGTH_SHORT).show();
                            }
                        }

                        ErrorReporter.logException(throwable);
                    }

                    @Override
                    public void onComplete() {
                        ErrorReporter.logInfo("postEmailOnServer onCompleted");
                    }
                });
    }

    /**
     * Called from requests 1 and 2. Builds a new body record from the current gender, birth date
     * and height, saves it as unsynced in a transaction, then uploads it with a progress dialog.
     * The new record has the latest Time, so the body loader picks it up next.
     */
    private void saveBodyMeasurement(final Intent data) {
        DBBody.Builder builder = new DBBody.Builder();

        int bodyGenderId = genderId;
        // Only the gender dialog sends this extra. Its index must fit both ArrayRes2.e and
        // Gender.values().
        if (data.hasExtra("bundle_key_current_gender_id")) {
            bodyGenderId = data.getIntExtra("bundle_key_current_gender_id", 0);
            String currentGender = getResources().getStringArray(ArrayRes2.e)[bodyGenderId];
            if (!TextUtils.isEmpty(currentGender)) {
                builder.sex(RegistrationData.Gender.values()[bodyGenderId].getLabel().toLowerCase());
            }

            genderId = bodyGenderId;
        }

        // The sex is set from bodyGenderId whether or not the extra was present: the lowercased
        // label, such as the one gender dialog index 0 maps to.
        builder.sex(RegistrationData.Gender.values()[bodyGenderId].getLabel().toLowerCase());

        // -1 means no date extra, for example after a gender result, and the current
        // birthDateMillis is reused.
        long newBirthDateMillis = data.getLongExtra("bundle_key_current_date", -1);
        final Date birthDate;

        if (newBirthDateMillis != -1) {
            birthDate = new Date(newBirthDateMillis);
            birthDateMillis = newBirthDateMillis;
        } else {
            birthDate = new Date(birthDateMillis);
        }

        builder.dateOfBirth(DateUtil.formatDateOnly(birthDate));
        // Centimetres back to metres: 175 becomes "175", then 175.0 / 100 = 1.75.
        builder.height(Double.parseDouble(String.valueOf(heightCm)) / 100);
        builder.time(DateUtil.formatNowUtc());
        builder.source(DataSources.getAppName());

        // If build or save throws before setTransactionSuccessful, endTransaction in the finally
        // block rolls the insert back.
        ActiveAndroid.beginTransaction();
        try {
            final DBBody newBodyRecord = builder.build();
            // Unsynced records are what the upload action picks up.
            newBodyRecord.setSynced(false);
            newBodyRecord.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // ioToMain runs the upload off the main thread and delivers on it. The progress dialog is
        // shown on subscribe and dismissed after success or error.
        Disposable subscription = new BodyUploadAction(true)
                .observe()
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(action -> onSyncStarted(action))
                .doAfterTerminate(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(result -> onSyncSucceeded(result), (v) -> onSyncFailed(v));

        disposables.add(subscription);
    }

    /**
     * Called from requests 3 and 5. The local save always happens. With a connection, it also
     * schedules the profile sync, resets the stored activities last-sync value to 0 and schedules
     * three catalog syncs. Offline, only the Li toast appears and the row stays unsynced.
     */
    private void startSyncTasks(Intent data) {
        saveProfileLocally(data);

        if (NetworkUtils.isConnected()) {
            ToastUtil.showToastResource(getActivity(), StringIds.mo);
            TaskManager.schedule(getActivity(), TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));
            TrackerApplication.getInstance().getSettings().setActivitiesLastSync(0L);
            TaskManager.scheduleAll(
                    getActivity(),
                    TaskFactory.createTask("SYNC_CATALOG_ACHIEVEMENTS_TASK"),
                    TaskFactory.createTask("SYNC_CATALOG_ACTIVITIES_TASK"),
                    TaskFactory.createTask("SYNC_CATALOG_CHALLENGE_TEMPLATE_TASK")
            );
        } else {
            ToastUtil.showToastResource(getActivity(), StringIds.Li);
        }
    }

    /**
     * Applies whichever extras the result carries to the local current-user row and the matching
     * views, marks the row unsynced and saves it in a transaction. Names, nickname and email must
     * be non-empty to count. About and the three URLs accept an empty string, so they can be
     * cleared; a null value leaves them untouched.
     */
    private void saveProfileLocally(final Intent data) {
        final DBUserProfile profile = new Select()
                .from(DBUserProfile.class)
                .where("CurrentUser= ?", true)
                .executeSingle();

        if (profile != null) {
            language = Parcels.unwrap(data.getParcelableExtra("bundle_key_current_language"));

            if (language != null) {
                locationView.setText(language.getLocalizedName(getActivity()));
                // The stored language code comes from LocaleUtils.getApiSupportedLanguage().
                profile.setLanguage(LocaleUtils.getApiSupportedLanguage());
            }

            final String firstNameText = data.getStringExtra("FIRST_NAME_TEXT");

            // A missing or empty first name keeps the cached one. The P8 toast appears only when
            // no first name is cached at all.
            if (!TextUtils.isEmpty(firstNameText)) {
                firstName = firstNameText;
                profile.setNameFirst(firstNameText);
            } else if (TextUtils.isEmpty(firstName)) {
                ToastUtil.showToastResource(getActivity(), StringIds.P8);
            }

            final String lastNameText = data.getStringExtra("LAST_NAME_TEXT");
            if (!TextUtils.isEmpty(lastNameText)) {
                lastName = lastNameText;
                profile.setNameLast(lastNameText);
            }

            final String nicknameText = data.getStringExtra("NICKNAME_TEXT");
            if (!TextUtils.isEmpty(nicknameText)) {
                nickname = nicknameText;
                profile.setNickname(nicknameText);
            }

            // Shows the nickname when isSettingM1() is true, otherwise first and last name joined
            // by DisplayHelper.
            final String text = Settings2.isSettingM1() ? nickname : DisplayHelper.joinText(firstName, lastName);
            nameView.setText(text);

            final String aboutMeText = data.getStringExtra("ABOUT_ME_TEXT");
            if (aboutMeText != null) {
                aboutView.setText(aboutMeText);
                profile.setAbout(aboutMeText);
            }

            final String facebookText = data.getStringExtra("FACEBOOK_TEXT");
            if (facebookText != null) {
                profile.setFacebook(facebookText);
            }

            final String twitterText = data.getStringExtra("TWITTER_TEXT");
            if (twitterText != null) {
                profile.setTwitter(SocialHelper.normalizeTwitterUrl(twitterText));
            }

            final String blogText = data.getStringExtra("BLOG_TEXT");
            if (blogText != null) {
                profile.setBlog(blogText);
            }

            final String email = data.getStringExtra("bundle_key_current_email");
            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
                profile.setEmail(email);
            }

            // Marked unsynced so the scheduled profile sync task uploads it.
            profile.setSynced(false);
            ActiveAndroid.beginTransaction();
            try {
                profile.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            // No current-user row: the c6 toast appears and nothing is saved or shown.
            ToastUtil.showToastResource(getActivity(), StringIds.c6);
        }
    }

    /**
     * Called from the profile loader for each row it delivers. It refreshes the cached name parts
     * and the visible fields, then rebuilds the social links.
     */
    private void bindProfile(@NonNull UserProfileResult result, int friends) {
        aboutView.setText(result.getAbout());
        firstName = result.getFirstName();
        lastName = result.getLastName();
        nickname = result.getDisplayName();
        nameView.setText(result.getDisplayName());
        friendsCountView.setText(String.valueOf(friends));

        // While the flag is set, email, location and country keep the network values and the flag
        // is cleared.
        if (!skipNextProfileUpdate) {
            emailView.setText(result.getEmail());
            locationView.setText(emptyText(result));
            countryView.setText(countryName(result));
        } else {
            skipNextProfileUpdate = false;
        }


        Custom custom = result.getCustom();

        // Without a custom object, or with getSettingE1() false, the URLs keep their previous
        // values.
        if (custom != null && Settings2.getSettingE1()) {
            facebookUrl = custom.getFacebookUrl();
            twitterUrl = custom.getTwitterUrl();
            blogUrl = custom.getBlogUrl();
        }

        bindSocialLinks();
    }

    /**
     * Clears the layout first, so repeated calls do not stack icons. Each non-empty URL adds one
     * accent-tinted item; Twitter is also left out when isSettingLowerF() is true.
     */
    private void bindSocialLinks() {
        socialLinksLayout.removeAllViews();

        if (!TextUtils.isEmpty(facebookUrl)) {
            ViewUtils.addIconItem(
                    StringIds.B7,
                    facebookUrl,
                    socialLinksLayout,
                    ShareClickListener.ShareTarget.FB,
                    accentColor
            );
        }

        if (!Settings2.isSettingLowerF() && !TextUtils.isEmpty(twitterUrl)) {
            ViewUtils.addIconItem(
                    StringIds.P7,
                    twitterUrl,
                    socialLinksLayout,
                    ShareClickListener.ShareTarget.TWITTER,
                    accentColor
            );
        }

        if (!TextUtils.isEmpty(blogUrl)) {
            ViewUtils.addIconItem(
                    StringIds.n7,
                    blogUrl,
                    socialLinksLayout,
                    ShareClickListener.ShareTarget.BLOG,
                    accentColor
            );
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.resourceLowerB5;
    }

    @Override
    public UserHeaderFragment getNavigator() {
        return contentFragment;
    }

    /**
     * Request codes come from this fragment: 1 gender dialog, 2 date picker, 3 language dialog, 4
     * email dialog, 5 profile form. A result other than RESULT_OK, for any code, restarts both
     * loaders so the views show the stored values again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // saveBodyMeasurement runs first and reads the gender id extra. The label
                    // shown next comes straight from the extra.
                    saveBodyMeasurement(data);

                    String gender = data.getStringExtra("bundle_key_current_gender");
                    genderId = data.getIntExtra("bundle_key_current_gender_id", 0);
                    genderView.setText(gender);
                    break;
                case 2:
                    // A missing date reads as 0. Both validator checks must pass to save;
                    // otherwise the error is shown and the displayed date is left unchanged.
                    long newBirthDateMillis = data.getLongExtra("bundle_key_current_date", 0);

                    boolean tooYoung = dateValidator.isNotTooYoungMillis(newBirthDateMillis);
                    boolean oldEnough = dateValidator.isOldEnoughMillis(newBirthDateMillis);

                    if (tooYoung && oldEnough) {
                        saveBodyMeasurement(data);

                        birthDateMillis = newBirthDateMillis;
                        // Formatted to a UTC string and then through formatDateStringNow, the same
                        // display path as the loaded date strings.
                        String invariantDate = DateUtil.formatUtc(new Date(birthDateMillis));
                        birthDateView.setText(DateUtil.formatDateStringNow(invariantDate));

                    } else {
                        dateValidator.showBirthDateError(getActivity());
                    }

                    break;

                case 3:
                    startSyncTasks(data);
                    break;

                case 4:

                    String postEmailText = data.getStringExtra("bundle_key_current_email");

                    String email = emailView.getText().toString();

                    // An email equal to the displayed one means no change, so no request is sent.
                    if (postEmailText.equals(email)) {
                        break;
                    }

                    saveProfileToServer(data);
                    break;

                case 5:
                    startSyncTasks(data);

                    String firstName = data.getStringExtra("FIRST_NAME_TEXT");
                    String lastName = data.getStringExtra("LAST_NAME_TEXT");
                    String nickname = data.getStringExtra("NICKNAME_TEXT");

                    // With isSettingM1() false, "Ana" and "Lee" become "Ana Lee". Otherwise the
                    // nickname is stored as the display name.
                    String displayName = (!Settings2.isSettingM1()) ?
                            firstName + " " + lastName : nickname;

                    TrackerApplication.getInstance().getSettings().setDisplayName(displayName);

                    break;
            }

        } else {
            loaderManager.restartLoader(1010, null, profileLoaderCallbacks);
            loaderManager.restartLoader(1011, null, bodyLoaderCallbacks);
        }
    }

    /**
     * Dispatches on the clicked view's id; ViewIds.i1 is ignored. The name view (yk) and the edit
     * button (kk) both open the profile form.
     */
    @Override
    public void onClick(final View v) {

        final int id = v.getId();

        if (id == ViewIds.i1) {
            return;
        }

        if (id == ViewIds.a8) {
            // Opens the gender dialog with the current label and index. Its result arrives as
            // request 1.
            GenderDialog genderDialog = GenderDialog.newInstance(
                    genderView.getText().toString(), genderId);
            genderDialog.setTargetFragment(this, 1);
            genderDialog.show(getFragmentManager().beginTransaction(),
                    GenderDialog.class.getSimpleName());
        } else if (id == ViewIds.L) {
            // The picker starts at birthDateMillis, with bounds from DateUtil, and reports back as
            // request 2.
            DialogHelper.showDatePickerForResult(getActivity(), birthDateMillis,
                    DateUtil.minYearMillisIfEnabled(getResources()),
                    DateUtil.minYearMillis(getResources()), this, 2);
        } else if (id == ViewIds.U9) {
            // The language dialog gets the last chosen language, possibly null, and reports back
            // as request 3.
            LanguageDialog languageDialog = LanguageDialog
                    .newInstance(language);
            languageDialog.setTargetFragment(this, 3);
            languageDialog.show(getFragmentManager().beginTransaction(),
                    LanguageDialog.class.getSimpleName());
        } else if (id == ViewIds.v6) {
            showEmailDialog();

        } else if (id == ViewIds.yk || id == ViewIds.kk) {
            // Prefilled from the cached fields; the about text is taken from the visible view. The
            // form's result arrives as request 5.
            Bundle extras = new Bundle();
            extras.putString("FIRST_NAME_TEXT", firstName);
            extras.putString("LAST_NAME_TEXT", lastName);
            extras.putString("NICKNAME_TEXT", nickname);
            extras.putString("ABOUT_ME_TEXT", aboutView.getText().toString());
            extras.putString("FACEBOOK_TEXT", facebookUrl);
            extras.putString("TWITTER_TEXT", twitterUrl);
            extras.putString("BLOG_TEXT", blogUrl);


            ProfileFormFragmentDialog nicknameFragment =
                    ProfileFormFragmentDialog.newInstanceWithTitleId(
                            ProfileFormFragmentDialog.class,
                            StringIds.d,
                            ResourceIds3.resourceT2,
                            extras
                    );
            nicknameFragment.setTargetFragment(this, 5);
            nicknameFragment.show(getFragmentManager().beginTransaction(),
                    nicknameFragment.getClass().getSimpleName());
        } else if (id == ViewIds.u4) {
            // Ra opens the logout dialog, and Fk, the friends count, starts ActivityWithArrowBack
            // with the constant 43970.
            LocationSettingsActivity.start(getActivity());
        } else if (id == ViewIds.Ra) {
            DialogHelper.getInstance().showLogoutDialog(getActivity(), false);
        } else if (id == ViewIds.Fk) {
            ActivityWithArrowBack.start(getActivity(), 43970);
        }

    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is the activity's LoaderManager, not the fragment's, so loaders outlive this
        // fragment unless onDestroy ends them. Ids 1010 and 1011 must not clash with other loaders
        // in the same activity.
        loaderManager = getActivity().getLoaderManager();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Schedules the body upload task each time the view is created, before the views are
        // bound.
        TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_BODY_TASK"));
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            aboutView = view.findViewById(ViewIds.jk);
            editButton = view.findViewById(ViewIds.kk);

            // The about text and edit button are hidden unless isSettingLowerQ1() is true; the
            // name view still opens the form.
            if (!Settings2.isSettingLowerQ1()) {
                aboutView.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }


            nameView = view.findViewById(ViewIds.yk);
            friendsCountView = view.findViewById(ViewIds.Fk);
            birthDateView = view.findViewById(ViewIds.M);
            genderView = view.findViewById(ViewIds.c8);
            emailView = view.findViewById(ViewIds.x6);

            phoneRow = view.findViewById(ViewIds.bh);
            // With isSettingLowerX0() true and an employee id present, the phone row is always
            // hidden. In every other case isSettingV() decides.
            if (Settings2.isSettingLowerX0()) {
                String employeeId = TrackerApplication.getInstance().getSettings().getEmployeeId();

                if (employeeId != null) {
                    phoneRow.setVisibility(View.GONE);
                } else {
                    phoneRow.setVisibility(Settings2.isSettingV() ? View.VISIBLE : View.GONE);
                }
            } else {
                phoneRow.setVisibility(Settings2.isSettingV() ? View.VISIBLE : View.GONE);
            }

            Bundle extras = new Bundle();
            extras.putBoolean("STARTED_FROM_SETTINGS_INTENT_KEY", true);


            // Clicking the phone row starts phone verification, marked as started from settings.
            phoneRow.setOnClickListener((v -> {
                openSettingsSheet(extras, v);
            }));

            phoneView = phoneRow.findViewById(ViewIds.Zg);

            socialLinksLayout = view.findViewById(ViewIds.Fa);

            locationView = view.findViewById(ViewIds.V9);

            countryView = view.findViewById(ViewIds.w4);

            // The help row appears and opens the custom tab only when isSettingLowerL0() is true.
            View helpRow = view.findViewById(ViewIds.M4);
            if (Settings2.isSettingLowerL0()) {
                helpRow.setVisibility(View.VISIBLE);
                helpRow.setOnClickListener(v -> openCustomTab(v));
            } else {
                helpRow.setVisibility(View.GONE);
            }

            view.findViewById(ViewIds.z6).setVisibility(View.GONE);

            View emailRow = view.findViewById(ViewIds.v6);
            // Without isSettingLowerG(), the touch listener consumes every touch, so the email row
            // never receives clicks. isSettingLowerW() hides the row entirely.
            if (Settings2.isSettingLowerG()) {
                emailRow.setOnClickListener(this);
            } else {
                emailRow.setOnTouchListener((v, event) -> {
                    return true;
                });
            }
            emailRow.setVisibility(Settings2.isSettingLowerW() ? View.GONE : View.VISIBLE);

            View birthDateRow = view.findViewById(ViewIds.L);
            // Without isSettingJ(), the birth date row loses its listener, background and
            // clickability, so it reads as plain text.
            if (Settings2.isSettingJ()) {
                birthDateRow.setOnClickListener(this);
            } else {
                birthDateRow.setOnClickListener(null);
                birthDateRow.setBackground(null);
                birthDateRow.setClickable(false);
            }

            view.findViewById(ViewIds.a8).setOnClickListener(this);
            view.findViewById(ViewIds.U9).setOnClickListener(this);
            view.findViewById(ViewIds.u4).setOnClickListener(this);
            view.findViewById(ViewIds.Ra).setOnClickListener(this);
            view.findViewById(ViewIds.kk).setOnClickListener(this);
            view.findViewById(ViewIds.yk).setOnClickListener(this);
            view.findViewById(ViewIds.Fk).setOnClickListener(this);
            // The language row is shown only when isSettingLowerA1() is true.
            view.findViewById(ViewIds.U9).setVisibility(Settings2.isSettingLowerA1() ? View.VISIBLE : View.GONE);

            // commitAllowingStateLoss does not throw if the state was already saved, but then this
            // transaction may not be restored.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(ViewIds.A8, contentFragment)
                    .commitAllowingStateLoss();

            // Runs last because it uses the view fields bound above.
            applyTheme(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancels the network requests and the upload still in flight. Both loaders are destroyed
        // explicitly because they belong to the activity.
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
        loaderManager.destroyLoader(1010);
        loaderManager.destroyLoader(1011);
        AppCleanup.getInstance().release();
    }

    @Override
    public void onPause() {
        // Dismissed with state loss allowed, so the email dialog does not survive a pause and any
        // typed text is dropped.
        if (openDialog != null) {
            openDialog.dismissAllowingStateLoss();
            openDialog = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The header content is hidden on each resume, and the network data is reloaded every
        // time.
        contentFragment.setContentVisibility(View.GONE);

        loadProfileData();
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If a loader with the same id already exists, initLoader reuses it and hands its latest
        // data to these callbacks.
        loaderManager.initLoader(1010, null, profileLoaderCallbacks);
        loaderManager.initLoader(1011, null, bodyLoaderCallbacks);

    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // The screen event is sent only when the fragment becomes visible.
        if (isVisibleToUser) {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.PROFILE_SCREEN_CREATED,
                    TrackingState.ofRootActivityName(TrackerApplication.getInstance().getString(StringIds.Zg))
            );
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Opens a text input dialog whose validator rejects invalid emails: it sets an error on the
     * field and returns false. The result arrives as request 4. The dialog is kept in openDialog
     * so onPause can close it.
     */
    public void showEmailDialog() {
        openDialog = TextInputDialog.createWithArgs(
                TextInputDialog.class,
                getString(StringIds.Z4),
                ResourceIds3.resourceR2,
                null, new TextInputDialog.InputValidator() {
                    @Override
                    public boolean validate(EditText editText) {
                        String value = editText.getText().toString();
                        if (!InputValidators.isValidEmail(value)) {
                            editText.setError(getString(StringIds.b5));
                            return false;
                        }

                        return true;
                    }
                }, 1, false
        );

        openDialog.setTargetFragment(this, 4);
        openDialog.setRetainInstance(false);
        openDialog.show(getFragmentManager().beginTransaction(), openDialog.getClass().getSimpleName());

    }
}
