/*
 * Drives a form for entering a workout by hand, keeping every value in the hosting activity's
 * UserSession rather than in the fragment. onAttach captures that host, so setupViews and every
 * later callback rely on it. setupViews fills the date and duration fields from the session and
 * loads the activity. It also attaches or reuses a child GalleryFragment, builds the feeling panel
 * and restores the location switch from the launching intent. Location comes either from
 * LocationFinder when the switch is turned on or from a gallery photo the user confirms. Gallery
 * items are copied back to the session on save, in onSaveInstanceState and in onStop, and EventBus
 * registration is paired with onResume and onPause.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnoto.tracker.legacy.FeatureSettings;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ChangeActivityTrackActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.databinding.FramedFormBinding;
import com.ralnoto.tracker.legacy.dialogs.ShareDialog;
import com.ralnoto.tracker.legacy.dialogs.WorkoutSaveDialog;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.events.ChangeStatusEvent;
import com.ralnoto.tracker.legacy.track.LocationFinder;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.PermissionManager;
import com.ralnoto.tracker.legacy.utils.SaveWorkoutPrefs;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaSwitch;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.share.EditTextWatcherBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Manual value entry logic
 */

public class WorkoutManualEntryFragment extends BaseDataFragment<FramedFormBinding> implements UserSession.Listener {
    /**
     * The bound view fields are assigned by WorkoutManualEntryFragment_ViewBinding and set back to
     * null by its unbind, so they hold views only between those two calls.
     */
    @BindView(5480)
    AppCompatButton saveButton;

    @BindView(4538)
    EditText dateView;

    @BindView(4634)
    EditText durationView;

    @BindView(4082)
    ActivityTypeIconView iconView;

    @BindView(4084)
    FenveriaTextView activityTextView;

    @BindView(6175)
    FenveriaTextView currentShareMode;

    @BindView(4096)
    FenveriaSwitch locationSwitch;

    @BindView(5031)
    ProgressBar locationProgressBar;

    /**
     * Created in the constructor; updates are stopped in onStop and whenever the location switch
     * is turned off.
     */
    private LocationFinder locationTracker;

    /**
     * Assigned in attachGalleryFragment during setupViews; onClick, onSaveInstanceState, onStop
     * and onDestroyView read it directly, so they depend on setupViews having run.
     */
    private GalleryFragment galleryFragment;

    /**
     * The host activity cast in onAttach; it holds the form's date, duration, activity key,
     * location and gallery items.
     */
    private UserSession dataProvider;

    /**
     * Built in setupSharePanel and released in onDestroyView.
     */
    private WorkoutSaveDialog.FeelingSelector sharePanel;

    private GalleryFragment.OnItemAddedListener galleryCallback;

    /**
     * Assigned in setupSharePanel; cleared on save and on cancel.
     */
    private SaveWorkoutPrefs shareModePrefs;

    /**
     * Kept as a field so onLocationConfirmed can detach and reattach this same instance around a
     * programmatic setChecked.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> onLocationToggled(buttonView, isChecked);

    public WorkoutManualEntryFragment() {
        locationTracker = new LocationFinder();
    }

    /**
     * Resolves the style named by the manualEntryHeaderStyle theme attribute and applies its
     * colours to the activity label, the icon and the root background. When the attribute resolves
     * to zero or less, it only logs and leaves the views unstyled.
     */
    private void applyStyleColors(View root) {
        Context context = root.getContext();
        int styleResId = ThemeManager.getAttrResId(context, ResourceIds.manualEntryHeaderStyle);
        if (styleResId <= 0) {
            ErrorReporter.logDebug("Cannot find style");
            return;
        }

        ContextWrapper wrapper = new ContextWrapper(context);
        Resources.Theme theme = wrapper.getTheme();
        // Reading styleableAttrs against the resolved style id returns that style's values, not
        // the theme's defaults.
        @SuppressLint("Recycle") TypedArray a = theme.obtainStyledAttributes(
                styleResId,
                StyleableIds.styleableAttrs
        );

        if (a != null) {
            int primaryTextColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.primaryTextColor, -1));

            int iconColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.iconColor, -1));
            ColorStateList iconTint = ContextCompat.getColorStateList(context, a.getResourceId(StyleableIds.iconTintList, -1));

            int fallbackBackgroundResId = a.getResourceId(StyleableIds.fallbackBackgroundColor, -1);
            int fallbackBackground = ContextCompat.getColor(context, fallbackBackgroundResId);
            Drawable backgroundDrawable = a.getDrawable(StyleableIds.backgroundDrawable);

            TextView activityTv = root.findViewById(ViewIds.activityTextView);
            ActivityTypeIconView iconV = root.findViewById(ViewIds.iconView);

            activityTv.setTextColor(primaryTextColor);
            if (!dataProvider.isTrackingEnabled()) {
                // The end drawable is tinted only when tracking is off, the same condition under
                // which tapping the label opens the activity picker in onClick.
                ViewUtils.setEndDrawableTint(activityTextView, primaryTextColor);
            }

            iconV.setFontIconColor(iconColor);
            ViewCompat.setBackgroundTintList(iconV, iconTint);

            // A drawable from the style takes priority; the plain colour is used only when the
            // style gives no drawable.
            if (backgroundDrawable != null) {
                ViewCompat.setBackground(root, backgroundDrawable);
            } else {
                root.setBackgroundColor(fallbackBackground);
            }

            a.recycle();
        }
    }

    /**
     * Looks the gallery up by its class simple name. A fragment restored by FragmentManager is
     * reused as is. Otherwise a new one is created, seeded with the session's gallery items when
     * there are any, or empty when there are none.
     */
    private void attachGalleryFragment() {
        FragmentManager fm = getFragmentManager();
        String galleryFragmentTag = GalleryFragment.class.getSimpleName();
        Fragment fragment = fm.findFragmentByTag(galleryFragmentTag);
        galleryCallback = (galleryHolder) -> onGalleryItemSelected(galleryHolder);

        if (!(fragment instanceof GalleryFragment)) {
            List<GalleryItemHolder> items = dataProvider.getGalleryItems();
            if (!StringUtils.isNullOrEmpty(items)) {
                galleryFragment = GalleryFragment.newInstanceWithDeletion(true, true, true, new ArrayList<>(items));
            } else {
                galleryFragment = GalleryFragment.newInstance(true, true);
            }

            FragmentTransaction tx = fm
                    .beginTransaction()
                    .replace(ViewIds.galleryContainer, galleryFragment, galleryFragmentTag);
            FragmentTransactions.commitSafely(tx);
        } else {
            // The galleryFragment has been restored by FragmentManager
            galleryFragment = (GalleryFragment) fragment;
        }

        // Set in both branches because onDestroyView clears the listener, and a restored fragment
        // would otherwise report nothing.
        galleryFragment.setItemAddedListener(galleryCallback);
    }

    /**
     * Restores Location switch state based on the existence of Location data
     */
    private void restoreLocationSwitch() {
        // Acts only when tracking is enabled and the intent carries EDIT_DATA_KEY. That extra is a
        // Bundle whose own EDIT_DATA_KEY entry is the WorkoutIntentData parcel.
        if (getActivity() != null && getActivity().getIntent() != null) {
            if (!dataProvider.isTrackingEnabled()) {
                return;
            }
            if (getActivity().getIntent().hasExtra("EDIT_DATA_KEY")) {
                @SuppressWarnings("ConstantConditions")
                Bundle editBundle = getActivity().getIntent().getBundleExtra("EDIT_DATA_KEY");
                @SuppressWarnings("ConstantConditions")
                WorkoutDetailsActivity.WorkoutIntentData data = editBundle.getParcelable("EDIT_DATA_KEY");

                boolean hasLocation = data != null && data.location != null;
                if (hasLocation) {
                    // Both coordinates must be present: a location with lat set and lng null
                    // leaves the switch off.
                    hasLocation = data.location.getLat() != null && data.location.getLng() != null;
                }
                // setupViews attaches checkedChangeListener first, so turning the switch on here
                // goes through onLocationToggled and starts a location request.
                locationSwitch.setChecked(hasLocation);
            }
        }
    }

    private void setupSharePanel(View view) {
        View infoButton = view.findViewById(ViewIds.infoButton);
        infoButton.setOnClickListener(v -> showInfoDialog(v));

        shareModePrefs = new SaveWorkoutPrefs(view.getContext());
        String modeLabel = shareModePrefs.getShareMode();
        // A stored mode is shown unless it is empty or equals MORE in any letter case; in those
        // cases the layout's default text stays.
        if (!TextUtils.isEmpty(modeLabel) && !"MORE".equalsIgnoreCase(modeLabel)) {
            currentShareMode.setText(modeLabel);
        }

        ViewGroup sharePanelContainer = view.findViewById(ViewIds.sharePanelContainer);

        // The panel is created before the tracking check below, so it exists even when that check
        // returns early.
        sharePanel = new WorkoutSaveDialog.FeelingSelector(sharePanelContainer);

        if (getActivity() != null && getActivity().getIntent() != null) {
            if (!dataProvider.isTrackingEnabled()) {
                return;
            }
            if (getActivity().getIntent().hasExtra("EDIT_DATA_KEY")) {
                @SuppressWarnings("ConstantConditions")
                Bundle editBundle = getActivity().getIntent().getBundleExtra("EDIT_DATA_KEY");
                @SuppressWarnings("ConstantConditions")
                WorkoutDetailsActivity.WorkoutIntentData data = editBundle.getParcelable("EDIT_DATA_KEY");

                // Preselects the feeling only when editing an existing entry while tracking is
                // enabled and the parcel names a feeling.
                if (getContext() != null && data != null && !TextUtils.isEmpty(data.feeling)) {
                    sharePanel.setFeelingFromName(getContext(), data.feeling);
                }
            }
        }
    }

    /**
     * Copies the session's start-date text (getAuthToken) and duration text (getPhone) into the
     * fields. setupViews attaches the text watchers first, so each setText also writes the value
     * back through setUserName and setDuration.
     */
    private void fillDateAndDuration() {
        String startDate = dataProvider.getAuthToken();
        String duration = dataProvider.getPhone();

        String finalStartDate = TextUtils.isEmpty(startDate)
                ? dataProvider.getAuthToken()
                : startDate;
        this.dateView.setText(finalStartDate);
        this.durationView.setText(duration);
    }

    private void onGalleryItemSelected(GalleryItemHolder item) {
        // Only photos that carry a location lead to the confirmation prompt.
        if (item.getLocation() != null) {
            confirmLocationDialog(item);
        }
    }

    private void showInfoDialog(View view) {
        // The dialog is built on every tap but shown only when NetworkUtils.isConnected is true;
        // otherwise only a toast appears.
        DialogFragment dialog = ShareDialog.create(getString(StringIds.shareInfoText));
        if (!NetworkUtils.isConnected()){
            ToastUtil.showToastResource(view.getContext(),StringIds.noNetworkMessage);
        } else {
            String dialogName = ShareDialog.class.getSimpleName();
            dialog.show(getChildFragmentManager(), dialogName);
        }
    }

    private void onLocationToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            requestLocation();
        } else {
            // Turning the switch off stops updates and clears both the session location and its
            // photo uri.
            stopLocationTracking();
            dataProvider.updateLocation(null, null);
            locationProgressBar.setVisibility(View.GONE);
        }
    }

    private void onDateTimeSelected(Integer[] dateArr, TimePicker view, int hourOfDay, int minute) {
        // dateArr holds year, month and day in Calendar.set order, so the month is Calendar's
        // zero-based month field. When DateUtil.isBeforeNow returns true for the picked values, a
        // toast is shown and nothing is stored.
        if (DateUtil.isBeforeNow(dateArr[0], dateArr[1], dateArr[2], hourOfDay, minute)) {
            Toast.makeText(getContext(), getResources().getString(StringIds.invalidDateMessage),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        dataProvider.setPadding(dateArr[0], dateArr[1], dateArr[2], hourOfDay, minute);

        Calendar calendar = Calendar.getInstance();
        calendar.set(dateArr[0], dateArr[1], dateArr[2], hourOfDay, minute);
        String formattedDate = DateUtil.formatLocalized(getString(StringIds.start_date_pattern), calendar.getTime());
        // The formatted text is stored with setUserName, and the field then shows the session's
        // getAuthToken value rather than formattedDate directly.
        dataProvider.setUserName(formattedDate);
        dateView.setText(dataProvider.getAuthToken());
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragmentWorkoutManualEntry;
    }

    @Override
    protected void setupViews(View view) {
        // Enables onPrepareOptionsMenu, which hides two menu items for this screen;
        // invalidateOptionsMenu makes the host rebuild its menu now.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }

        // The watchers and the switch listener must be in place before fillDateAndDuration and
        // restoreLocationSwitch, so that restored values reach the session and a restored location
        // starts a request.
        this.dateView.addTextChangedListener(new EntryTextWatcher(this.dateView));
        this.durationView.addTextChangedListener(new EntryTextWatcher(this.durationView));
        this.locationSwitch.setOnCheckedChangeListener(checkedChangeListener);
        fillDateAndDuration();
        // A null key makes loadActivity use the session's stored activity key or the current
        // activity.
        loadActivity(null);
        attachGalleryFragment();

        if (!FeatureSettings.isOptionalSectionEnabled()) {
            View optionals = view.findViewById(ViewIds.optionalSection);
            optionals.setVisibility(View.GONE);
        }

        setupSharePanel(view);
        restoreLocationSwitch();
        dataProvider.removeListener(this);

        if (!FeatureSettings.isExtraActionsEnabled()) {
            view.findViewById(ViewIds.extraActionOne).setVisibility(View.GONE);
            view.findViewById(ViewIds.extraActionTwo).setVisibility(View.GONE);
        }

        View styledRoot = view.findViewById(ViewIds.styledRoot);
        // Runs last; it reads dataProvider.isTrackingEnabled to decide the label tint.
        applyStyleColors(styledRoot);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the share mode selection
        if (requestCode == 53045) {
            String shareMode = "";
            if (resultCode == Activity.RESULT_OK) {
                shareMode = data.getStringExtra("SHARE_MODE_EXTRA_KEY");
            }
            TextView sharePanelTv = getView().findViewById(ViewIds.currentShareMode);
            sharePanelTv.setText(shareMode);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with an Error, not an exception, when the host does not implement
        // UserSession.
        if ((activity instanceof UserSession)) {
            dataProvider = (UserSession) activity;
        } else {
            throw new Error("activity should implement WorkoutManualDataProvider");
        }
    }

    @OnClick({5480, 4273, 4538, 4634, 4082, 4084})
    public void onClick(View view) {
        int id = view.getId();

        // On save, the activity name goes into a TrackingState. Gallery items and that state reach
        // the session only when the parent WorkoutTabsFragment reports it is ready to leave, but
        // the share-mode preferences are cleared either way. The parent must be a
        // WorkoutTabsFragment or the cast fails.
        if (id == ViewIds.saveButton) {
            TrackingState state = new TrackingState();
            state.setRefer(WorkoutManualEntryFragment.class);
            state.getParams().putString("activityName", activityTextView.getText().toString());
            if (((WorkoutTabsFragment) getParentFragment()).isReadyToLeave()) {
                dataProvider.setGalleryItems(galleryFragment.getGalleryItems());
                dataProvider.setTrackingState(state);
            }
            shareModePrefs.clear();
        } else if (id == ViewIds.cancelButton) {
            if (getActivity() != null) {
                shareModePrefs.clear();
                getActivity().finish();
            }
        } else if (id == ViewIds.dateView) {
            if (getActivity() != null) {
                // Opens the date picker, which then chains into the time picker.
                showDatePicker();
            }
        } else if (id == ViewIds.durationView) {
            if (getActivity() != null) {
                // Dialog id 3 is the duration dialog of the hosting activity
                getActivity().showDialog(3);
            }
        } else if (id == ViewIds.iconView || id == ViewIds.activityTextView) {
            // The activity type can be changed only while tracking is off.
            if (getActivity() != null && !dataProvider.isTrackingEnabled()) {
                ChangeActivityTrackActivity.startIfNotTracking(getActivity(), null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A local instance clears any stored share mode each time the fragment is created; the
        // field is assigned later in setupSharePanel.
        SaveWorkoutPrefs shareModePrefs = new SaveWorkoutPrefs(getContext());
        shareModePrefs.clear();

        TrackerApplication app = TrackerApplication.getInstance();
        app.getAnalytics().trackScreenEvent(ScreenEvent.TRACK_ADD_ACTIVITY_SCREEN_CREATED, null);
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops later state changes from calling onLocationToggled; the null check
        // covers views already unbound.
        if (locationSwitch != null) {
            locationSwitch.setOnCheckedChangeListener(null);
        }

        super.onDestroyView();

        dataProvider.addListener(this);
        sharePanel.release();
        galleryFragment.setItemAddedListener(null);
    }

    /**
     * EventBus calls this on the main thread because of its method name. When something changed
     * and tracking is off, the activity is reloaded by key, and the sticky event is removed so the
     * next register does not deliver it again.
     */
    @SuppressWarnings("WeakerAccess")
    public void onEventMainThread(final ChangeStatusEvent event) {
        if (event != null && event.isSomethingChanged()) {
            if (!dataProvider.isTrackingEnabled()) {
                loadActivity(event.getActivityKey());
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items must exist in the host's menu, since findItem's result is used without a
        // check.
        menu.findItem(ViewIds.menuItemOne).setVisible(false);
        menu.findItem(ViewIds.menuItemTwo).setVisible(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded to the gallery child only after it has been attached.
        if (galleryFragment != null) {
            galleryFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // EventBus rejects registering the same subscriber twice, so the check keeps repeated
        // onResume calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Copies the current gallery items into the session so they can seed a new GalleryFragment
        // after the fragment is recreated.
        dataProvider.setGalleryItems(galleryFragment.getGalleryItems());
    }

    @Override
    public void onStop() {
        super.onStop();

        dataProvider.setGalleryItems(galleryFragment.getGalleryItems());

        // Location updates stop whenever the fragment is no longer visible; turning the switch on
        // again starts a new request.
        stopLocationTracking();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Refreshes the feeling label once the views have restored their own state.
        StringUtils.tryAccept(sharePanel, this::updateSharePanel);
    }

    private void updateSharePanel(WorkoutSaveDialog.FeelingSelector sharePanel) throws Exception {
        sharePanel.updateLabel(getContext());
    }

    /**
     * Goes through checkedChangeListener: true starts a location request and false clears the
     * location, but only when the state actually changes.
     */
    public void setLocationChecked(boolean thresholdReached) {
        this.locationSwitch.setChecked(thresholdReached);
    }

    @Override
    public boolean isReadyToLeave() {
        // Always true; the save-time gate comes from the parent WorkoutTabsFragment.
        return true;
    }

    private void onLocationConfirmed(GalleryItemHolder item, DialogInterface dialog, int which) {
        // The listener is detached so checking the switch does not start a location request; the
        // location comes from the photo, together with its uri.
        locationSwitch.setOnCheckedChangeListener(null);
        locationSwitch.setChecked(true);

        galleryFragment.updateSelection(item);
        dataProvider.updateLocation(item.getLocation(), item.getUri());

        locationSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void onLocationDeclined(DialogInterface dialog, int which) {
        // With the listener attached, an already checked switch going off stops tracking and
        // clears the session location.
        locationSwitch.setChecked(false);
    }

    private void showTimePicker(Calendar calendar, Integer[] dateInt) throws Exception {
        // The picker opens at the hour of the Calendar created when the date picker was shown,
        // with minute 0. The last argument tells the dialog whether the picked day is today.
        ViewUtils.createTimePickerDialogWithNow(getActivity(), StyleIds.timePickerStyle,
                (picker, hourOfDay, minute) -> onDateTimeSelected(dateInt, picker, hourOfDay, minute),
                calendar.get(Calendar.HOUR_OF_DAY), 0,
                true,
                DateUtil.isToday(dateInt[0], dateInt[1], dateInt[2])).show();
    }

    private void confirmLocationDialog(@NonNull GalleryItemHolder galleryHolder) {
        // do not popup dialog if location has been already set
        if (getActivity() != null && !dataProvider.isTrackingEnabled() && dataProvider.getLastLocation() == null
                || galleryFragment.getGalleryItems().size() == 1) {
            DialogInterface.OnClickListener okListener = (dialog, which) -> onLocationConfirmed(galleryHolder, dialog, which);
            DialogInterface.OnClickListener cancelListener = (dialog, which) -> onLocationDeclined(dialog, which);
            DialogHelper.getInstance().showYesNoDialog(getActivity(), okListener, cancelListener);
        }
    }

    private void showDatePicker() {
        Calendar cal = Calendar.getInstance();
        // The selectable range runs from DateUtil.millisDaysAgo(29) up to now, and the picker
        // starts at now. The same Calendar is handed on to showTimePicker.
        DialogHelper.showDatePicker(
                getActivity(),
                cal.getTime(),
                DateUtil.millisDaysAgo(29),
                cal.getTimeInMillis(),
                (dateArr) -> showTimePicker(cal, dateArr)
        );
    }

    private void stopLocationTracking() {
        locationTracker.stopLocationUpdates();
    }

    private void loadActivity(String activityKey) {
        try {
            CatalogActivity activity;
            // With no key, a non-empty getNickname value is treated as the activity key. Otherwise
            // the current activity is used and its key is stored with setPhone. A given key is
            // stored first and then looked up.
            if (activityKey == null) {
                if (!StringUtils.isEmptyText(dataProvider.getNickname())) {
                    activity = LegacyDbUtils.getActivityByKey(dataProvider.getNickname());
                } else {
                    activity = LegacyDbUtils.getCurrentActivity();
                    if (activity != null) {
                        dataProvider.setPhone(activity.getKey());
                    }
                }
            } else {
                dataProvider.setPhone(activityKey);
                activity = LegacyDbUtils.getActivityByKey(activityKey);
            }

            if (activity != null) {
                String iconCode = activity.getIcon();
                String activityName = activity.getName();

                // The icon is always replaced, but the label only when the name is non-empty.
                iconView.setIconCode(iconCode);
                if (!TextUtils.isEmpty(activityName)) {
                    activityTextView.setText(activityName);
                }

            }
        } catch (LegacyDbUtils.NoActivitiesException e) {
            // When no activities exist, the error is logged and the views keep their previous
            // content.
            ErrorReporter.logException(e);
        }
    }

    private void requestLocation() {
        // The progress bar is shown only when the activity exists and
        // PermissionManager.requestLocation returns true. Otherwise the switch is turned off,
        // which, if it was on, also runs the off path of onLocationToggled.
        if (getActivity() != null && PermissionManager.requestLocation(getActivity())) {
            locationProgressBar.setVisibility(View.VISIBLE);
            locationTracker.requestLocation(getActivity(), new LocationFinder.LocationCallback() {
                @Override
                public void onLocationUnavailable() {
                    // Unchecking fires onLocationToggled(false) first, which already clears the
                    // location; the calls after it repeat that and then show a toast.
                    locationSwitch.setChecked(false);
                    dataProvider.updateLocation(null, null);
                    ToastUtil.showToastResource(getContext(), StringIds.locationFailedMessage);
                    locationProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLocation(android.location.Location location) {
                    // A live fix carries no photo uri, so null is passed.
                    dataProvider.updateLocation(location, null);
                    locationProgressBar.setVisibility(View.GONE);
                }

            });
        } else {
            locationSwitch.setChecked(false);
        }
    }

    /**
     * Routes each edited field's text to the session by view id: the date goes to setUserName and
     * the duration to setDuration. It also fires for setText calls made in code.
     */
    private class EntryTextWatcher extends EditTextWatcherBase {
        public EntryTextWatcher(EditText editText) {
            super(editText);
        }

        @Override
        public void afterTextChanged(Editable s) {
            int viewId = this.getEditText().getId();
            if (viewId == ViewIds.dateView) {
                dataProvider.setUserName(s.toString());
            } else if (viewId == ViewIds.durationView) {
                dataProvider.setDuration(s.toString());
            }
        }
    }
}
