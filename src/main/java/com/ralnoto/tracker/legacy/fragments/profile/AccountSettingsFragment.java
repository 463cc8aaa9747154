/*
 * Shows and edits account preferences: the unit system, blood glucose and temperature units, map
 * service, split display and newsletter subscription. onCreateView fills each label from the
 * application settings. onViewCreated then restarts a loader that reads the current user's profile
 * row, and its callback takes the email and stored unit system from that row and asks
 * MailchimpSubscriber for the member's newsletter status. Each picker dialog is shown with this
 * fragment as its target and a request code, and onActivityResult applies the chosen value by that
 * same code. Newsletter requests are held in one CompositeDisposable, which is cleared when the
 * view is destroyed.
 */
package com.ralnoto.tracker.legacy.fragments.profile;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import app.di.factory.Session;
import app.map.MapServiceFactory;
import app.map.provider.MapProvider;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity;
import com.ralnoto.tracker.legacy.dialogs.BloodUnitDialog;
import com.ralnoto.tracker.legacy.dialogs.MapServicePickerDialog;
import com.ralnoto.tracker.legacy.dialogs.TemperatureUnitDialog;
import com.ralnoto.tracker.legacy.dialogs.UnitSystemDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.EmptyResultCallback;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.MailchimpSubscriber;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.ResultCallback;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.RouteMapRenderer;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSettingsActivity;

import io.reactivex.disposables.CompositeDisposable;

import org.parceler.Parcels;

import retrofit2.HttpException;

/**
 * onClick tells the rows apart by view id; the newsletter switch alone has its own handler,
 * onNewsletterToggle.
 */
public class AccountSettingsFragment extends SettingsBaseFragment implements View.OnClickListener {

    private TextView unitSystemText;
    private TextView bloodUnitText;
    private TextView temperatureUnitText;
    private TextView mapServiceText;
    private TextView pendingNotice;
    /**
     * Its checked state follows the member status fetched in the loader callback, and the toggle
     * callbacks reset it when a request fails.
     */
    SwitchCompat newsletterSwitch;
    /**
     * This class does not assign it. It is read only in onActivityResult, where it is started with
     * new-task and clear-task flags after a different map service is picked.
     */
    Intent trackingIntent;
    /**
     * Passed to ApiErrorUtils as the view for error display with a retry action. It is assigned
     * near the end of onCreateView and read only from the newsletter callbacks, which run after a
     * click.
     */
    private View rootView;

    /**
     * Current selections. Each is passed to its picker dialog as the preselected value and
     * replaced in onActivityResult when the dialog returns RESULT_OK.
     */
    private AppPreferences.UnitSystem unitSystem;
    private AppPreferences.BloodGlucoseUnit bloodUnitSystem;
    private AppPreferences.TemperatureUnit temperatureUnitSystem;
    /**
     * Read from settings only when the map picker opens, so onActivityResult can compare it with
     * the returned provider and restart only on a real change.
     */
    private MapProvider mapService;

    /**
     * Taken from the host activity in onCreate, so loader 1012 belongs to the activity and has to
     * be destroyed explicitly in onDestroy.
     */
    private LoaderManager loaderManager;
    /**
     * Set only in the loader callback. Until the profile row has loaded it is null, and
     * onNewsletterToggle passes it on unchanged.
     */
    private String userEmail;

    /**
     * clear() in onDestroyView disposes the pending requests so their callbacks stop touching
     * views that are gone. Unlike dispose(), clear() leaves the container usable when the view is
     * created again.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Created in onActivityCreated; the loader callback and the toggle handler use it afterwards.
     */
    private MailchimpSubscriber mailchimpService;

    /**
     * Reads the current user's profile row through the ActiveAndroid content provider, then
     * applies its email and unit system to this screen.
     */
    private LoaderManager.LoaderCallbacks<Cursor> userProfileLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects CurrentUser = 1, the same row that saveUnitSystem finds with CurrentUser =
            // true. The loader id and args are not used.
            return new CursorLoader(getActivity(),
                    ContentProvider.createUri(DBUserProfile.class, null),
                    null, "CurrentUser = 1", null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, @Nullable Cursor data) {
            // A null cursor is reported to the user. An empty cursor, meaning no current-user row,
            // is ignored without a message.
            if (data == null) {
                ToastUtil.showToastResource(getActivity(), StringIds.userProfileNotFound);
                return;
            }

            if (data.getCount() == 0) {
                return;
            }

            // Only the first matching row is read.
            data.moveToFirst();
            userEmail = data.getString(data.getColumnIndexOrThrow("Email"));

            // The member lookup runs only when the service flag is on and the email is non-empty,
            // so an empty email skips it.
            if (Settings2.isMailChimpEnabled() && !TextUtils.isEmpty(userEmail)) {
                subscriptions.add(mailchimpService.fetchMemberInfo(userEmail, new ResultCallback<MailchimpMemberInfo>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onNext(MailchimpMemberInfo data) {
                        updateMemberStatus(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only an HttpException carries a status code. Any other error type fails
                        // the cast and is logged, and the switch is left as it was.
                        int statusCode;
                        try {
                            HttpException exception = (HttpException) e;
                            statusCode = exception.code();

                        } catch (ClassCastException ex) {
                            ErrorReporter.logError("Mailchimp", "Incorrect exception type");
                            return;
                        }
                        // a member that is not known yet gets added
                        if (statusCode == 404) {
                            mailchimpService.addUser(userEmail, new EmptyResultCallback());
                        }
                    }
                }));
            }

            // parseOrDefault turns the stored label into a UnitSystem, and the application
            // settings take that value, so the profile row replaces the local value shown in
            // onCreateView. Any failure here, such as getColumnIndexOrThrow finding no column, is
            // logged and leaves the label unchanged.
            try {
                unitSystem = AppPreferences.UnitSystem.parseOrDefault(
                        data.getString(data.getColumnIndexOrThrow("UnitSystem")));
                TrackerApplication.getInstance().getSettings().setUnitSystem(unitSystem);
                unitSystemText.setText(unitSystem.describe(getActivity()));
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    @Override
    protected int getLayoutId() {
        return ResourceIds3.fragmentAccountSettings;
    }

    /**
     * When the flag is off the switch is hidden. Otherwise a click listener is used rather than a
     * checked-change listener, so the setChecked calls in the request callbacks do not start
     * another request.
     */
    private void updateNewsletterSwitch() {
        if (!Settings2.isNewsletterEnabled()) {
            newsletterSwitch.setVisibility(View.GONE);
        } else {
            newsletterSwitch.setVisibility(View.VISIBLE);
            newsletterSwitch.setOnClickListener(this::onNewsletterToggle);
        }
    }

    /**
     * The vendor row is shown and wired only when vendor settings are enabled.
     */
    private void setupVendorButton(@NonNull View btn) {
        if (Settings2.isVendorSettingsEnabled()) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(this);
        } else {
            btn.setVisibility(View.GONE);
        }
    }

    /**
     * By the time this runs the click has already flipped the switch, so isChecked is the state
     * the user asked for. onNext confirms that state, and onError puts the switch back to the old
     * one.
     */
    private void onNewsletterToggle(View v) {
        if (!Settings2.isMailChimpEnabled()) return;
        if (newsletterSwitch.isChecked()) {
            // Subscribe path. On success the pending notice is shown. On failure the switch goes
            // back to unchecked, and retry clicks it again, which checks it and runs this path
            // once more.
            subscriptions.add(mailchimpService.subscribeUser(userEmail, new ResultCallback() {

                @Override
                public void onStart() {
                    DialogHelper.getInstance().showProgress(getActivity());
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.getInstance().dismissProgress();
                    ApiErrorUtils.handleGenericError(e, rootView, this::retry);
                    newsletterSwitch.setChecked(false);
                }

                @Override
                public void onNext(Object data) {
                    DialogHelper.getInstance().dismissProgress();
                    pendingNotice.setVisibility(View.VISIBLE);
                    newsletterSwitch.setChecked(true);
                    Toast.makeText(getActivity(), StringIds.newsletterSubscribed, Toast.LENGTH_SHORT).show();
                }

                private void retry(View button) {
                    newsletterSwitch.performClick();
                }
            }));
        } else {
            // Unsubscribe path, the reverse of subscribe. Success hides the pending notice.
            // Failure re-checks the switch, and retry clicks it back off, which runs the
            // unsubscribe again.
            subscriptions.add(mailchimpService.unSubscribeUser(userEmail, new ResultCallback() {
                @Override
                public void onStart() {
                    DialogHelper.getInstance().showProgress(getActivity());
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.getInstance().dismissProgress();
                    ApiErrorUtils.handleGenericError(e, rootView, this::retry);
                    newsletterSwitch.setChecked(true);
                }

                @Override
                public void onNext(Object data) {
                    DialogHelper.getInstance().dismissProgress();
                    pendingNotice.setVisibility(View.GONE);
                    newsletterSwitch.setChecked(false);
                    Toast.makeText(getActivity(), StringIds.newsletterUnsubscribed, Toast.LENGTH_SHORT).show();
                }

                private void retry(View button) {
                    newsletterSwitch.performClick();
                }
            }));
        }
    }

    /**
     * Writes the unit label to the current user's row and sets its synced flag to false in one
     * save. endTransaction runs in finally, so if save throws before setTransactionSuccessful the
     * transaction ends without being committed.
     */
    private void saveUnitSystem(AppPreferences.UnitSystem unitSystem) {
        DBUserProfile currentUser = new Select()
                .from(DBUserProfile.class)
                .where("CurrentUser= ?", true)
                .executeSingle();

        if (currentUser != null) {
            ActiveAndroid.beginTransaction();
            try {
                currentUser.setUnitSystem(unitSystem.getLabel());
                currentUser.setSynced(false);
                currentUser.save();
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        } else {
            // With no current-user row nothing is saved; only a toast is shown.
            ToastUtil.showToastResource(getActivity(), StringIds.userProfileNotFound);
        }
    }

    /**
     * The listener is set even when the row is hidden. A GONE view receives no clicks, so this is
     * harmless.
     */
    private void setupMembershipButton(View view) {
        View membershipButton = view.findViewById(ViewIds.membershipButton);
        membershipButton.setOnClickListener(this);
        membershipButton.setVisibility(Settings2.isMembershipManagementEnabled() ? View.VISIBLE :
            View.GONE);
    }

    /**
     * The profile sync task is scheduled only when online. Offline, the row already saved locally
     * stays as it is and only a notice is shown.
     */
    private void syncUserProfile() {
        if (NetworkUtils.isConnected()) {
            ToastUtil.showToastResource(getActivity(), StringIds.syncingProfile);
            TaskManager.schedule(getActivity(), TaskFactory.createTask("SYNC_USER_PROFILE_TASK"));
        } else {
            ToastUtil.showToastResource(getActivity(), StringIds.noInternetConnection);
        }
    }

    /**
     * Status strings are compared exactly. For example, "pending" shows the notice and unchecks
     * the switch, "subscribed" hides the notice and checks it, and "unsubscribed" hides and
     * unchecks. A null result changes neither.
     */
    private void updateMemberStatus(MailchimpMemberInfo data) {
        ErrorReporter.logWarning("Mailchimp", "Member info" + data);
        if (data != null) {
            boolean pending = "pending".equals(data.getStatus());
            pendingNotice.setVisibility(pending ? View.VISIBLE : View.GONE);
            boolean subscribed = "subscribed".equals(data.getStatus());
            newsletterSwitch.setChecked(subscribed);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mailchimpService = new MailchimpSubscriber();
    }

    /**
     * The request codes match those passed to setTargetFragment in onClick: 0 unit system, 2 blood
     * unit, 3 temperature unit, 4 map service. A result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The unit system is the only choice that is also written to the profile row
                    // and synced; the blood and temperature units are kept only in the local
                    // settings.
                    unitSystem = (AppPreferences.UnitSystem) data.getSerializableExtra("bundle_key_current_unit_system");
                    unitSystemText.setText(unitSystem.describe(getActivity()));

                    TrackerApplication.getInstance().getSettings().setUnitSystem(unitSystem);
                    saveUnitSystem(unitSystem);
                    syncUserProfile();
                    break;
                case 2:
                    bloodUnitSystem = (AppPreferences.BloodGlucoseUnit) data.getSerializableExtra("bundle_key_blood_unit_system");
                    bloodUnitText.setText(bloodUnitSystem.describe(getActivity()));
                    TrackerApplication.getInstance().getSettings().setBloodUnit(bloodUnitSystem);
                    break;
                case 3:
                    temperatureUnitSystem = (AppPreferences.TemperatureUnit) data.getSerializableExtra("bundle_key_temp_unit_system");
                    temperatureUnitText.setText(temperatureUnitSystem.describe(getActivity()));
                    TrackerApplication.getInstance().getSettings().setTempUnit(temperatureUnitSystem);
                    break;
                case 4:
                    String mapServiceName = data.getStringExtra("bundle_key_map_service_name");
                    MapProvider newMapService = (MapProvider) data.getSerializableExtra("bundle_key_map_service");
                    // The providers are compared by reference, so picking the current one changes
                    // nothing. A new provider is stored and selected, then the tracking screen
                    // starts in a fresh task with an empty TrackingState and this activity
                    // finishes.
                    if (mapService != newMapService) {
                        mapServiceText.setText(mapServiceName);
                        TrackerApplication.getInstance().getSettings().setMapService(newMapService);
                        MapServiceFactory.selectMapService(getContext(), newMapService);
                        trackingIntent.putExtra("tracking state",
                                Parcels.wrap(new TrackingState()));
                        trackingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(trackingIntent);
                        getActivity().finish();
                    }
                    break;
            }
        }
    }

    /**
     * The application context must implement Session or this cast throws. Injection runs here,
     * before any view is built.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((Session) context.getApplicationContext()).storage().inject(this);
    }

    /**
     * Each dialog is shown with this fragment as target and the request code that onActivityResult
     * switches on.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.unitSystemButton) {
            UnitSystemDialog unitSystemDialog = UnitSystemDialog.createWithUnitSystem(unitSystem);
            unitSystemDialog.setTargetFragment(this, 0);
            unitSystemDialog.show(getFragmentManager().beginTransaction(), UnitSystemDialog.class.getSimpleName());
        } else if (id == ViewIds.timePickerButton) {
            ViewUtils.showTimePickerFragment(getFragmentManager());
        } else if (id == ViewIds.detailsButton) {
            ActivityWithArrowBack.start(getActivity(), 43973);
        } else if (id == ViewIds.membershipButton) {
            MembershipManagementActivity.launch(getActivity());
        } else if (id == ViewIds.bloodUnitButton) {
            BloodUnitDialog bloodUnitDialog = BloodUnitDialog.create(bloodUnitSystem);
            bloodUnitDialog.setTargetFragment(this, 2);
            bloodUnitDialog.show(getFragmentManager().beginTransaction(), BloodUnitDialog.class.getSimpleName());
        } else if (id == ViewIds.vendorSettingsButton) {
            VendorSettingsActivity.start(getActivity());
        } else if (id == ViewIds.temperatureUnitButton) {
            TemperatureUnitDialog temperatureUnitDialog = TemperatureUnitDialog.create(temperatureUnitSystem);
            temperatureUnitDialog.setTargetFragment(this, 3);
            temperatureUnitDialog.show(getFragmentManager().beginTransaction(), TemperatureUnitDialog.class.getSimpleName());
        } else if (id == ViewIds.mapServiceButton) {
            // Refreshed from settings just before the picker opens, so the comparison in
            // onActivityResult uses the current value.
            mapService = TrackerApplication.getInstance().getSettings().getMapService();
            MapServicePickerDialog fragment = MapServicePickerDialog.newInstance(mapService);
            fragment.setTargetFragment(this, 4);
            fragment.show(getFragmentManager().beginTransaction(), MapServicePickerDialog.class.getSimpleName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderManager = getActivity().getLoaderManager();
        // The body upload task is scheduled on every creation of this fragment, with no network
        // check here.
        TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_BODY_TASK"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getLayoutId(); a null view skips all the wiring
        // below.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {


            SwitchCompat showSplitsSwitch = (SwitchCompat) view.findViewById(ViewIds.showSplitsSwitch);
            ViewUtils.enableMarqueeAfterDelay(showSplitsSwitch);
            newsletterSwitch = (SwitchCompat) view.findViewById(ViewIds.newsletterSwitch);

            showSplitsSwitch.setChecked(TrackerApplication.getInstance().getSettings().getShowSplitsOnMap());
            // Split display is written to settings on each change. The listener is attached after
            // setChecked, so loading the saved value does not write it back.
            showSplitsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> TrackerApplication.getInstance().getSettings().setShowSplitsOnMap(isChecked));

            // Depends on newsletterSwitch, which was found just above.
            updateNewsletterSwitch();

            unitSystemText = (TextView) view.findViewById(ViewIds.unitSystemText);
            bloodUnitText = (TextView) view.findViewById(ViewIds.bloodUnitText);
            pendingNotice = (TextView) view.findViewById(ViewIds.pendingNoticeText);
            temperatureUnitText = (TextView) view.findViewById(ViewIds.temperatureUnitText);
            View mapService = view.findViewById(ViewIds.mapServiceButton);
            mapServiceText = (TextView) view.findViewById(ViewIds.mapServiceText);

            // The labels start from local settings. For the unit system, the loader callback may
            // later replace this with the value from the profile row.
            unitSystem = TrackerApplication.getInstance().getSettings().getUnitSystem();
            unitSystemText.setText(unitSystem.describe(getActivity()));

            bloodUnitSystem = TrackerApplication.getInstance().getSettings().getBloodUnit();
            bloodUnitText.setText(bloodUnitSystem.describe(getActivity()));

            temperatureUnitSystem = TrackerApplication.getInstance().getSettings().getTempUnit();
            temperatureUnitText.setText(temperatureUnitSystem.describe(getActivity()));

            // The map picker row appears only when both the maps flag and the
            // map-service-selection flag are on.
            if (Settings2.isMapsEnabled() &&
                Settings2.isMapServiceSelectionEnabled()) {
                mapService.setVisibility(View.VISIBLE);
                mapService.setOnClickListener(this);
                mapServiceText.setText(RouteMapRenderer.getMapAppLabel(TrackerApplication.getInstance().getSettings().getMapService()));
            } else {
                mapService.setVisibility(View.GONE);
            }

            view.findViewById(ViewIds.unitSystemButton).setOnClickListener(this);
            view.findViewById(ViewIds.bloodUnitButton).setOnClickListener(this);
            view.findViewById(ViewIds.temperatureUnitButton).setOnClickListener(this);
            view.findViewById(ViewIds.detailsButton).setOnClickListener(this);

            View timePickerSection = view.findViewById(ViewIds.timePickerSection);
            if (Settings2.isTimePickerEnabled()) {
                timePickerSection.setVisibility(View.VISIBLE);
                View btn = timePickerSection.findViewById(ViewIds.timePickerButton);
                btn.setOnClickListener(this);
            } else {
                timePickerSection.setVisibility(View.GONE);
            }

            setupMembershipButton(view);
            rootView = view;
            setupVendorButton(view.findViewById(ViewIds.vendorSettingsButton));
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the activity's LoaderManager would keep loader 1012 after this fragment is
        // gone.
        loaderManager.destroyLoader(1012);
    }

    @Override
    public void onDestroyView() {
        subscriptions.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restartLoader rather than initLoader runs a fresh query each time the view is created
        // and binds the callbacks to this instance's views.
        loaderManager.restartLoader(1012, null, userProfileLoaderCallbacks);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A screen event is logged each time the fragment becomes visible, before the hint is
        // passed to the base class.
        if (isVisibleToUser) {
            TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.PLATFORM_SCREEN_CREATED,
                TrackingState.ofRootActivityName(
                    TrackerApplication.getInstance().getString(StringIds.platformScreenName)));
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public UserHeaderFragment getNavigator() {
        // This screen has no navigator.
        return null;
    }
}
