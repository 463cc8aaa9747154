/*
 * Shows the tracking cockpit: a map on top of up to four stat slots, each slot a value TextView
 * with a label TextView. onCreateView applies the theme style, builds the map view, collects the
 * four slot views in a fixed order and registers for heart-rate broadcasts. onResume loads the
 * workout activity and pulls cached values from the tracking service, then refreshViews maps
 * cockpit metrics onto slots using the settings and chooses which slots are visible. After that,
 * cursor rows, broadcasts and route updates write into the slots through the static metric-to-view
 * and metric-to-slot maps, which every instance shares. CockpitValuesHolder keeps the last nonzero
 * value of each metric, and that holder is saved with the instance state.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenveria.mapwrapper.api.CameraUpdateFactory;
import com.fenveria.mapwrapper.api.MapDelegate;
import com.fenveria.mapwrapper.api.MapInitializer;
import com.fenveria.mapwrapper.api.MapOptions;
import com.fenveria.mapwrapper.api.MapView;
import com.fenveria.mapwrapper.api.OnMapReadyCallback;
import com.fenveria.mapwrapper.api.model.LatLng;
import com.fenveria.mapwrapper.api.model.PolylineOptions;
import com.ralnoto.tracker.legacy.AttrIds;
import com.ralnoto.tracker.legacy.DrawableIds;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleableIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ChangeActivityTrackActivity;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.dialogs.OverviewSettingsDialog;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.sensor.STHeartRateMeasurement;
import com.ralnoto.tracker.legacy.track.TrackService;
import com.ralnoto.tracker.legacy.tutorial.TutorialLauncher;
import com.ralnoto.tracker.legacy.tutorial.TutorialPrefs;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.LocationUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class TrackHeaderFragment extends Fragment implements OnMapReadyCallback {
    /**
     * These three static maps are shared by every instance of this fragment and are rebuilt by
     * rebuildValueViews and refreshViews. valueViews and labelViews map each metric to the value
     * and label view of its slot.
     */
    public static HashMap<AppPreferences.CockpitMetric, TextView> valueViews = new HashMap<>();
    public static HashMap<AppPreferences.CockpitMetric, TextView> labelViews = new HashMap<>();
    /**
     * Maps each metric to a slot number, which is an index into valueViewList and labelViewList.
     * updateHeartRate and applyCursorValues look metrics up here before they write text.
     */
    public static HashMap<AppPreferences.CockpitMetric, Integer> slotIndexes = new HashMap<>();
    private TextView activityNameView;
    @ColorInt
    private int activityIconColor;
    @Nullable
    private MapDelegate googleMap;
    /**
     * Becomes true only inside onMapReady. Until then updateRoute just stores the points it is
     * given.
     */
    private boolean mapReady = false;
    /**
     * The last route given to updateRoute, kept even while the map is not ready so that onMapReady
     * can draw it later.
     */
    private ArrayList<LatLng> routePoints;
    private MapView mapView;
    private TextView distanceValueView, heartRateValueView, energyValueView, speedValueView;
    private TextView heartRateLabel, energyLabel, distanceLabel, speedLabel;

    private View leftPanel, rightPanel, bottomLeftPanel, bottomRightPanel;
    private ImageView expandIcon;
    /**
     * The last known raw value of each metric. The set*Value methods and applyWorkoutValues write
     * it, refreshViews reads it back into the views, and it is saved in onSaveInstanceState and
     * replaced in restoreValues.
     */
    private CockpitValuesHolder cockpitValues = new CockpitValuesHolder();

    // styleable
    private int primaryTextColor = -1;
    /**
     * Each color stays -1 (opaque white as an ARGB int) when loadStyle returns early because the
     * theme has no cockpit style.
     */
    private int secondaryTextColor = -1;
    private int statIconColor = -1;
    private int fontIconColor = -1;
    private int activityNameColor = -1;

    /**
     * Read by getLayoutRes, which is why onCreateView calls loadStyle before inflating the layout.
     */
    private boolean compactLayout = false;
    private int headerBackgroundColor = -1;
    /**
     * Also used by loadStyle as the fallback when the style sets no alpha.
     */
    private float headerAlpha = 0.4F;
    /**
     * Set by loadWorkoutActivity from the settings. When it is true, refreshViews ignores the
     * activity's values, centers both panels vertically and shows the expand icon.
     */
    private boolean gpsDisabled = false;

    /**
     * Either the activity named in the arguments or the current activity. It stays null when no
     * activity can be loaded.
     */
    @Nullable
    private CatalogActivity catalogActivity;

    /**
     * Slot order is fixed by onCreateView: index 0 is the heart-rate view, 1 energy, 2 distance
     * and 3 speed. Any slot number stored in the settings must therefore be between 0 and 3, or
     * the get calls throw IndexOutOfBoundsException.
     */
    private List<TextView> valueViewList;
    private List<TextView> labelViewList;

    private TutorialLauncher tutorialHelper;
    private View headerBackground;
    private ActivityTypeIconView activityTypeIcon;
    /**
     * Registered in onCreateView and unregistered in onDestroyView. The filter admits only
     * NEW_MEASUREMENT, and the measurement's heartbeat is passed on to updateHeartRate.
     */
    private final BroadcastReceiver measurementReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("NEW_MEASUREMENT")) {
                // Get the measurement from bundle
                STHeartRateMeasurement measurement = intent.getParcelableExtra("MEASUREMENT");
                updateHeartRate(measurement.getHeartBeat());
            }
        }
    };
    /**
     * Moves the camera to each reported location at the default zoom over 2000 ms. Any Throwable
     * is logged at debug level and not rethrown. onMapReady adds this listener only when no route
     * is stored and location permission is granted.
     */
    private OnLocationUpdatedListener locationListener = new OnLocationUpdatedListener() {
        @Override
        public void onLocationUpdated(Location location) {
            try {
                if (googleMap != null) {
                    googleMap.animateCameraWithDuration(
                            CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), LocationUtils.defaultZoom),
                            2000, null
                    );
                }
            } catch (Throwable t) {
                ErrorReporter.logDebug(t.toString());
            }
        }
    };

    /**
     * Without arguments, loadWorkoutActivity falls back to the current activity.
     */
    public static TrackHeaderFragment newInstance() {
        TrackHeaderFragment fragment = new TrackHeaderFragment();
        return fragment;
    }

    /**
     * The key is stored under WORKOUT_ACTIVITY_KEY. loadWorkoutActivity loads that activity and
     * records it as the last one used, and openActivityChooser removes the key again.
     */
    public static TrackHeaderFragment newInstanceForActivity(@NonNull String workoutActivityKey) {
        Bundle args = new Bundle();
        TrackHeaderFragment fragment = new TrackHeaderFragment();

        args.putString("WORKOUT_ACTIVITY_KEY", workoutActivityKey);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tints the textviews that have a drawable of the HR or other stats.
     */
    private void tintStatIcons() {
        // One heart-rate drawable, tinted with statIconColor, becomes the end drawable of all four
        // labels, whatever metric each label shows.
        Drawable iconDrawable = ContextCompat.getDrawable(getActivity(), DrawableIds.st_heartrate_icon);
        iconDrawable = ViewUtils.tintWrappedDrawable(iconDrawable, statIconColor);

        heartRateLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
        energyLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
        distanceLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
        speedLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, iconDrawable, null);
    }

    /**
     * Hides the views of the previous mapping, clears the three static maps, and rebinds each
     * metric to the slot the settings give it, writing zero placeholder text and the metric's
     * label. Example: settings {distance=2, heartrate=0} give valueViews
     * distance→distanceValueView (list index 2) and heartrate→heartRateValueView, with slotIndexes
     * distance=2 and heartrate=0.
     */
    private void rebuildValueViews() {

        // Hiding must happen before the clear, because afterwards the old mapping is gone. A slot
        // that gets no metric in the new mapping therefore stays invisible.
        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
            AppPreferences.CockpitMetric key = entry.getKey();
            valueViews.get(key).setVisibility(View.INVISIBLE);
            labelViews.get(key).setVisibility(View.INVISIBLE);
        }

        valueViews.clear();
        labelViews.clear();
        slotIndexes.clear();
        HashMap<AppPreferences.CockpitMetric, Integer> list = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues();

        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : list.entrySet()) {
            valueViews.put(entry.getKey(), valueViewList.get(entry.getValue()));
            labelViews.put(entry.getKey(), labelViewList.get(entry.getValue()));
            switch (entry.getKey()) {

                case distance:
                    slotIndexes.put(AppPreferences.CockpitMetric.distance, entry.getValue());
                    //noinspection ConstantConditions
                    valueViewList.get(entry.getValue()).setText(StringUtils.getFormattedString(getContext(), StringIds.formatWithUnit,  "0", UnitConverter.getUnitLabel(MeasureUnit.DISTANCE)));
                    labelViewList.get(entry.getValue()).setText(StringIds.distanceLabel);
                    break;
                case speed:
                    slotIndexes.put(AppPreferences.CockpitMetric.speed, entry.getValue());
                    //noinspection ConstantConditions
                    valueViewList.get(entry.getValue()).setText(StringUtils.getFormattedString(getContext(), StringIds.formatWithUnit, "0", UnitConverter.getUnitLabel(MeasureUnit.SPEED)));
                    labelViewList.get(entry.getValue()).setText(StringIds.speedLabel);
                    break;
                case ascent:
                    slotIndexes.put(AppPreferences.CockpitMetric.ascent, entry.getValue());
                    valueViewList.get(entry.getValue()).setText(StringUtils.getFormattedString(getContext(), StringIds.formatWithUnit, "0",UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)));
                    labelViewList.get(entry.getValue()).setText(StringIds.ascentLabel);
                    break;
                case descent:
                    slotIndexes.put(AppPreferences.CockpitMetric.descent, entry.getValue());
                    valueViewList.get(entry.getValue()).setText(StringUtils.getFormattedString(getContext(), StringIds.formatWithUnit, "0", UnitConverter.getUnitLabel(MeasureUnit.ELEVATION)));
                    labelViewList.get(entry.getValue()).setText(StringIds.descentLabel);
                    break;
                case heartrate:
                    slotIndexes.put(AppPreferences.CockpitMetric.heartrate, entry.getValue());
                    valueViewList.get(entry.getValue()).setText(UnitFormatter.formatCount(0, getResources()));
                    labelViewList.get(entry.getValue()).setText(StringIds.heartRateLabel);
                    break;
                case energy:
                    slotIndexes.put(AppPreferences.CockpitMetric.energy, entry.getValue());
                    valueViewList.get(entry.getValue()).setText(UnitFormatter.formatOptionalValue(0d, getResources()));
                    labelViewList.get(entry.getValue()).setText(StringIds.energyLabel);
                    break;
            }
        }
    }

    /**
     * Applies the colors read by loadStyle, so it must run after the views are found. onCreateView
     * calls it last for that reason.
     */
    private void applyTextColors() {
        // values
        distanceValueView.setTextColor(primaryTextColor);
        heartRateValueView.setTextColor(primaryTextColor);
        energyValueView.setTextColor(primaryTextColor);
        speedValueView.setTextColor(primaryTextColor);

        // labels
        heartRateLabel.setTextColor(secondaryTextColor);
        energyLabel.setTextColor(secondaryTextColor);
        distanceLabel.setTextColor(secondaryTextColor);
        speedLabel.setTextColor(secondaryTextColor);

        // activity name and icon
        activityTypeIcon.setFontIconColor(fontIconColor);
        activityNameView.setTextColor(activityNameColor);

        headerBackground.setBackgroundColor(headerBackgroundColor);
        headerBackground.setAlpha(headerAlpha);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The MapView is created in onCreateView, which runs before onActivityCreated, so mapView
        // is not null here.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, whatever its request or result code, triggers a full refreshViews that
        // re-reads the cockpit layout from the settings.
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must come first: getLayoutRes below depends on compactLayout, which loadStyle sets.
        loadStyle();

        View view = inflater.inflate(getLayoutRes(), container, false);

        // The map library is initialized before the MapView is built. The view is then added to
        // the layout's container in code.
        MapInitializer.initialize(getActivity());
        // set up the map
        FrameLayout mapContainer = (FrameLayout) view.findViewById(ViewIds.mapContainerId);
        MapOptions options = new MapOptions();
        boolean useLiteMode = TrackerApplication.getInstance().getSettings().getMapsLightMode();
        if (useLiteMode) {
            options.setLiteMode(true);
        }
        mapView = new MapView(getActivity(), options);
        mapContainer.addView(mapView);

        distanceValueView = (TextView) view.findViewById(ViewIds.distanceValueId);
        // Each value and label is selected, like the activity name below, so that long text can
        // scroll.
        distanceValueView.setSelected(true);
        heartRateValueView = (TextView) view.findViewById(ViewIds.heartRateValueId);
        heartRateValueView.setSelected(true);
        energyValueView = (TextView) view.findViewById(ViewIds.energyValueId);
        energyValueView.setSelected(true);
        speedValueView = (TextView) view.findViewById(ViewIds.speedValueId);
        speedValueView.setSelected(true);
        heartRateLabel = (TextView) view.findViewById(ViewIds.heartRateLabelId);
        heartRateLabel.setSelected(true);
        energyLabel = (TextView) view.findViewById(ViewIds.energyLabelId);
        energyLabel.setSelected(true);
        distanceLabel = (TextView) view.findViewById(ViewIds.distanceLabelId);
        distanceLabel.setSelected(true);
        speedLabel = (TextView) view.findViewById(ViewIds.speedLabelId);
        speedLabel.setSelected(true);

        leftPanel = view.findViewById(ViewIds.leftPanelId);
        rightPanel = view.findViewById(ViewIds.rightPanelId);

        bottomLeftPanel = view.findViewById(ViewIds.bottomLeftPanelId);
        bottomRightPanel = view.findViewById(ViewIds.bottomRightPanelId);

        expandIcon = (ImageView) view.findViewById(ViewIds.expandIconId);


        // Insertion order defines the slot numbers that the settings and slotIndexes refer to.
        // Reordering these lines changes which view each stored slot number points to.
        valueViewList = new ArrayList<>();
        valueViewList.add(heartRateValueView);
        valueViewList.add(energyValueView);
        valueViewList.add(distanceValueView);
        valueViewList.add(speedValueView);

        labelViewList = new ArrayList<>();
        labelViewList.add(heartRateLabel);
        labelViewList.add(energyLabel);
        labelViewList.add(distanceLabel);
        labelViewList.add(speedLabel);

        // Every value and label opens the cockpit settings dialog. getHeaderKey tells the dialog
        // which metric was clicked.
        View.OnClickListener headerListener = v -> onHeaderClicked(v);

        distanceValueView.setOnClickListener(headerListener);
        heartRateValueView.setOnClickListener(headerListener);
        energyValueView.setOnClickListener(headerListener);
        speedValueView.setOnClickListener(headerListener);

        heartRateLabel.setOnClickListener(headerListener);
        energyLabel.setOnClickListener(headerListener);
        distanceLabel.setOnClickListener(headerListener);
        speedLabel.setOnClickListener(headerListener);


        activityTypeIcon = (ActivityTypeIconView) view.findViewById(ViewIds.activityTypeIconId);
        activityTypeIcon.setOnClickListener(v -> onActivityIconClicked(v));

        activityNameView = (TextView) view.findViewById(ViewIds.activityNameId);
        activityNameView.setSelected(true); // marquee

        activityNameView.setOnClickListener(v -> onActivityNameClicked(v));

        headerBackground = view.findViewById(ViewIds.headerBackgroundId);
        // Registered for each created view. onDestroyView unregisters it with the same manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction("NEW_MEASUREMENT");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(measurementReceiver, filter);

        // Restores cached values before onResume calls refreshViews, so that saved numbers
        // reappear instead of zeros.
        restoreValues(savedInstanceState);

        // When the argument showWorkoutStats is true, hideStats removes all four panels from the
        // layout.
        if (getArguments() != null && getArguments().containsKey("showWorkoutStats") && getArguments().getBoolean("showWorkoutStats", false)) {
            hideStats();
        }

        tintStatIcons();
        applyTextColors();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Errors from destroying the map are logged. mapView is then nulled, which makes onPause,
        // onLowMemory, onSaveInstanceState and onResume skip it.
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (RuntimeException e) {
                ErrorReporter.logException(e);
            }
            mapView = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(measurementReceiver);
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onMapReady(MapDelegate googleMap) {
        this.googleMap = googleMap;

        if (googleMap != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }

            if (googleMap.getUiSettings() != null) {
                googleMap.getUiSettings().setZoomControlsEnabled(false);
                googleMap.getUiSettings().setCompassEnabled(false);
                googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            }

            mapReady = true;
            // map clicks are ignored
            googleMap.setOnMapClickListener(latLng -> null);
            // A non-empty route stored before the map became ready is drawn now. Otherwise the
            // camera follows the location listener instead.
            if (!StringUtils.isNullOrEmpty(routePoints)) {
                updateRoute(routePoints);
            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                TrackService.addLocationListener(locationListener);
            }

            ViewUtils.runOnGlobalLayout(getView(), () -> scrollTutorialIfNeeded());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Rebuilds the slot mapping from the settings, then shows only the metrics that apply. For a
     * route activity those are the metrics the activity lists plus energy and heart rate. For
     * anything else, energy and heart rate are forced into slots 0 and 1. When the number of
     * visible values does not match the expected number of slots, it either fills empty slots in
     * the saved settings or passes hidden metrics to OverviewSettingsDialog.moveSetting, and then
     * it may call itself again.
     */
    public void refreshViews() {
        // Both calls touch views, so refreshViews is only valid after onCreateView. It is called
        // from onResume and onActivityResult.
        updateActivityIconDrawable();
        rebuildValueViews();

        if (catalogActivity == null) {
            try {
                catalogActivity = LegacyDbUtils.getCurrentActivity();
            } catch (LegacyDbUtils.NoActivitiesException ex) {
                ErrorReporter.logException(ex);
            }
        }

        List<String> workoutValues = new ArrayList<>();

        // workoutValues stays empty when there is no activity, the activity lists no values, or
        // GPS is disabled. In that case only energy and heart rate can be shown below.
        if (catalogActivity != null && catalogActivity.getWorkoutValues() != null && !gpsDisabled) {
            Collections.addAll(workoutValues, catalogActivity.getWorkoutValues());
        }

        // Every mapped slot starts out hidden. The steps below make visible only the ones that
        // apply.
        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
            AppPreferences.CockpitMetric key = entry.getKey();
            TextView valueView = valueViews.get(key);
            if (valueView != null) {
                valueView.setVisibility(View.INVISIBLE);
            }
            TextView labelView = labelViews.get(key);
            if (labelView != null) {
                labelView.setVisibility(View.INVISIBLE);
            }
        }

        // Panel placement follows gpsDisabled. The expand icon is GONE rather than INVISIBLE, so
        // it takes no space when GPS is on.
        if (rightPanel != null && leftPanel != null) {
            RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightPanel.getLayoutParams();
            RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftPanel.getLayoutParams();
            if (rightParams != null && leftParams != null) {
                if (gpsDisabled) {
                    rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    rightParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    leftParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                }

                rightPanel.setLayoutParams(rightParams);
                leftPanel.setLayoutParams(leftParams);
            }
            expandIcon.setVisibility(gpsDisabled ? View.VISIBLE : View.GONE);
        }

        boolean isRouteActivity = false;
        try {
            // This is false when there is no activity or GPS is disabled. It also stays false when
            // the lookup throws NotFoundException, which is logged.
            isRouteActivity = catalogActivity != null && LegacyDbUtils.isRouteActivity(catalogActivity.getKey()) && !gpsDisabled;
        } catch (LegacyDbUtils.NotFoundException ex) {
            ErrorReporter.logException(ex);
        }

        // activity is not route based, or not available, update the texts to unit labels
        if (!isRouteActivity && !StringUtils.isNullOrEmpty(valueViewList) && !StringUtils.isNullOrEmpty(labelViewList)) {
            // default values
            valueViews.clear();
            labelViews.clear();
            slotIndexes.clear();
            valueViews.put(AppPreferences.CockpitMetric.heartrate, valueViewList.get(0));
            labelViews.put(AppPreferences.CockpitMetric.heartrate, labelViewList.get(0));
            slotIndexes.put(AppPreferences.CockpitMetric.heartrate, 0);

            valueViews.put(AppPreferences.CockpitMetric.energy, valueViewList.get(1));
            labelViews.put(AppPreferences.CockpitMetric.energy, labelViewList.get(1));
            slotIndexes.put(AppPreferences.CockpitMetric.energy, 1);

            valueViewList.get(0).setText(UnitFormatter.formatCount(0, getResources()));
            labelViewList.get(0).setText(StringIds.heartRateLabel);

            valueViewList.get(1).setText(UnitFormatter.formatOptionalValue(0d, getResources()));
            labelViewList.get(1).setText(StringIds.energyLabel);
        }

        // Expected slot count. The starting value 3 survives only for a route activity with
        // exactly one workout value. Otherwise the branch below sets it to 2 or 4.
        int items = 3;
        int itemsShown = 0;
        TextView valueView;
        TextView labelView;

        // show the values the activity supports
        for (String item : workoutValues) {

            switch (item) {
                case "distance":
                    // distance and speed are shown together
                    valueView = valueViews.get(AppPreferences.CockpitMetric.distance);
                    if (valueView != null) {
                        valueView.setVisibility(View.VISIBLE);
                        itemsShown++;
                        // Each value comes from the cache, or 0 when the cache has none. set*Value
                        // stores it back only if it is nonzero.
                        setDistanceValue(valueView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.distance));
                    }

                    valueView = valueViews.get(AppPreferences.CockpitMetric.speed);
                    if (valueView != null) {
                        valueView.setVisibility(View.VISIBLE);
                        itemsShown++;
                        setSpeedValue(valueView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.speed));
                    }

                    labelView = labelViews.get(AppPreferences.CockpitMetric.distance);
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }

                    labelView = labelViews.get(AppPreferences.CockpitMetric.speed);
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "ascent":
                    valueView = valueViews.get(AppPreferences.CockpitMetric.ascent);
                    if (valueView != null) {
                        valueView.setVisibility(View.VISIBLE);
                        itemsShown++;
                        setAscentValue(valueView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.ascent));
                    }

                    labelView = labelViews.get(AppPreferences.CockpitMetric.ascent);
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case "descent":
                    valueView = valueViews.get(AppPreferences.CockpitMetric.descent);
                    if (valueView != null) {
                        valueView.setVisibility(View.VISIBLE);
                        itemsShown++;
                        setDescentValue(valueView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.descent));
                    }

                    labelView = labelViews.get(AppPreferences.CockpitMetric.descent);
                    if (labelView != null) {
                        labelView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }

        // Energy and heart rate are shown whenever they are mapped, whatever the activity lists.
        // The heart-rate text is not refilled from the cache; only updateHeartRate changes it.
        valueView = valueViews.get(AppPreferences.CockpitMetric.energy);
        if (valueView != null) {
            valueView.setVisibility(View.VISIBLE);
            itemsShown++;
            setEnergyValue(valueView, cockpitValues.getSaveValue(AppPreferences.CockpitMetric.energy));
        }

        valueView = valueViews.get(AppPreferences.CockpitMetric.heartrate);
        if (valueView != null) {
            valueView.setVisibility(View.VISIBLE);
            itemsShown++;
        }

        labelView = labelViews.get(AppPreferences.CockpitMetric.energy);
        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
        }

        labelView = labelViews.get(AppPreferences.CockpitMetric.heartrate);
        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
        }


        // Example: a route activity whose workoutValues are ["distance", "ascent"], with settings
        // mapping distance, speed, energy and heartrate, shows four values. items is 4, it equals
        // itemsShown, and no reconciliation follows.
        if (!isRouteActivity) {
            items = 2; // just show default values
        } else if (workoutValues.size() == 1) {
            if (itemsShown == valueViews.size()) {
                return;
            }
        } else {
            items = 4;
        }

        // Reconciliation runs only when the counts differ and either fewer values are shown than
        // expected or the activity lists fewer values than expected. Example: a non-route activity
        // with heart rate and energy mapped shows 2 of 2, so this is skipped.
        if (items != itemsShown && (itemsShown < items || workoutValues.size() < items)) {
            // Builds the list of metrics that are not yet in the settings. Then each empty slot
            // from 0 to items-1 is filled with the last remaining candidate while the settings
            // hold fewer than 4 entries. Example: settings {distance=0, speed=1} with items 4
            // leave [ascent, descent, energy, heartrate]. Slot 2 gets heartrate and slot 3 gets
            // energy, and each is saved as it is placed.
            if (items >= valueViews.size()) {
                List<AppPreferences.CockpitMetric> allVals = new ArrayList<>();
                allVals.add(AppPreferences.CockpitMetric.ascent);
                allVals.add(AppPreferences.CockpitMetric.descent);
                allVals.add(AppPreferences.CockpitMetric.distance);
                allVals.add(AppPreferences.CockpitMetric.energy);
                allVals.add(AppPreferences.CockpitMetric.speed);
                allVals.add(AppPreferences.CockpitMetric.heartrate);

                for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().entrySet()) {
                    if (TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().containsKey(entry.getKey())) {
                        allVals.remove(entry.getKey());
                    }
                }
                for (int i = 0; i < items; i++) {
                    if (!TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().containsValue(i)) { //empty slot
                        if (TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().size() < 4) {
                            AppPreferences.CockpitMetric value = allVals.remove(allVals.size() - 1);
                            if (!TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().containsKey(value)) {
                                TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().put(value, i);
                                TrackerApplication.getInstance().getSettings().saveCockpitLayout();
                            }

                        }
                    }
                }
                // Another pass is made only while the expected count differs from the number of
                // mapped metrics. That pass rebuilds the mapping from the updated settings.
                if (items != valueViews.size()) {
                    refreshViews();
                }
            } else {
                // More metrics are mapped than should show. Each one left invisible is passed to
                // moveSetting together with heart rate if energy is in the settings, or with
                // energy otherwise.
                for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
                    if (entry.getValue().getVisibility() == View.INVISIBLE) {
                        if (TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().containsKey(AppPreferences.CockpitMetric.energy)) {
                            OverviewSettingsDialog.moveSetting(AppPreferences.CockpitMetric.heartrate, entry.getKey());
                        } else {
                            OverviewSettingsDialog.moveSetting(AppPreferences.CockpitMetric.energy, entry.getKey());
                        }
                    }
                }
                // This second refresh runs only when the expected count does not exceed the number
                // shown.
                if (items <= itemsShown) {
                    refreshViews();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
            mapView.getMapAsync(this);
        }
        loadWorkoutActivity();
        refreshFromTrackService();
        refreshViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }

        // Saved under the same key that restoreValues reads, wrapped with Parceler through the
        // Parcelable class for the holder.
        outState.putParcelable("TrackHeaderFragment:SAVED_VALUES_KEY", Parcels.wrap(cockpitValues));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tutorial helper is created only on a fresh creation. Both tutorial methods do
        // nothing while it is null.
        if (TutorialPrefs.isTutorialsEnabled() && savedInstanceState == null) {
            tutorialHelper = new TutorialLauncher(getActivity(), "TUTORIAL_KEY_TRACK");
        }
    }

    /**
     * Writes the heart rate only when the settings contain heart rate and the current mapping
     * gives it a slot. With the non-route defaults, a settings map without heart rate blocks the
     * update even though slot 0 shows heart rate. The value is not stored in cockpitValues.
     */
    public void updateHeartRate(int heartRate) {
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().entrySet()) {
            switch (entry.getKey()) {
                case heartrate:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.heartrate)) {
                        int pos = slotIndexes.get(AppPreferences.CockpitMetric.heartrate);
                        valueViewList.get(pos).setText(UnitFormatter.formatCount(heartRate, getResources()));
                        labelViewList.get(pos).setText(StringIds.heartRateLabel);
                    }

                    break;
            }
        }

    }

    /**
     * Draws only once the map is ready and the route has points, so routePoints must not be null
     * at that point. The my-location layer is turned off while the route is drawn. The map is
     * cleared, a geodesic polyline in the theme's primary color is added, and the camera jumps to
     * the last point. The points are stored in every case.
     */
    public void updateRoute(ArrayList<LatLng> routePoints) {
        if (mapReady && googleMap != null && routePoints.size() > 0) {
            if (googleMap.isMyLocationEnabled()) {
                if (googleMap.isMyLocationEnabled()) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        googleMap.setMyLocationEnabled(false);
                    }
                }
            }

            PolylineOptions polylineOptions = new PolylineOptions();
            LatLng currentPosition = routePoints.get(routePoints.size() - 1);

            polylineOptions.setColor(ThemeManager.getPrimaryColor(getActivity()));
            polylineOptions.addPoints(routePoints);
            polylineOptions.setGeodesic(true);
            googleMap.clear();
            googleMap.addPolyline(polylineOptions);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosition, LocationUtils.defaultZoom));
        }

        this.routePoints = routePoints;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            ViewUtils.runOnGlobalLayout(getView(), () -> scrollTutorialLater());
        }
    }

    private int getLayoutRes() {
        return compactLayout ? LayoutIds.fragment_track_header2 : LayoutIds.fragment_track_header;
    }

    /**
     * Reads the cockpit style from the current theme. When the theme attribute is missing, the
     * fields keep their defaults. Every color is resolved from a resource id, and the header
     * background falls back to the theme's primary color resource.
     */
    private void loadStyle() {
        FragmentActivity context = getActivity();
        int mResId = ThemeManager.getAttrResId(context, AttrIds.trackCockpitStyle);

        if (mResId <= 0) {
            ErrorReporter.logDebug("Cannot find track cockpit style");
            return;
        }

        // The wrapper delegates to the activity, so the theme used is the activity's theme.
        ContextWrapper wrapper = new ContextWrapper(context);
        Resources.Theme mTheme = wrapper.getTheme();
        TypedArray a = mTheme.obtainStyledAttributes(mResId, StyleableIds.trackCockpitStyleable);
        if (a == null) {
            return;
        }


        primaryTextColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.primaryTextColorAttr, -1));
        secondaryTextColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.secondaryTextColorAttr, -1));
        statIconColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.statIconColorAttr, -1));
        fontIconColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.fontIconColorAttr, -1));
        activityNameColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.activityNameColorAttr, -1));
        activityIconColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.activityIconColorAttr, -1));
        compactLayout = a.getBoolean(StyleableIds.compactLayoutAttr, false);
        headerBackgroundColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.headerBackgroundColorAttr, ThemeManager.getPrimaryColorRes(context)));
        headerAlpha = a.getFloat(StyleableIds.headerAlphaAttr, 0.4F);

        // The TypedArray is recycled only after all attributes have been read. The early returns
        // above never obtain one.
        a.recycle();
    }

    /**
     * Ascent and descent use getColumnIndexOrThrow and fail with IllegalArgumentException when the
     * column is missing. Energy and speed use getColumnIndex without a check.
     */
    private double readAscent(Cursor cursor) {
        double ascent = cursor.getDouble(cursor.getColumnIndexOrThrow("Ascent"));
        return ascent;
    }

    private double readDescent(Cursor cursor) {
        double descent = cursor.getDouble(cursor.getColumnIndexOrThrow("Descent"));
        return descent;
    }

    private Double readEnergy(Cursor cursor) {
        return cursor.getDouble(cursor.getColumnIndex("Energy"));
    }

    private double readSpeed(Cursor cursor) {
        double speed = cursor.getDouble(cursor.getColumnIndex("Speed"));
        return speed;
    }

    /**
     * Every set*Value method caches the value only if it is nonzero, so a zero reading keeps the
     * previous cached value. It then formats the number with its unit. Exceptions are logged and
     * not rethrown.
     */
    private void setDistanceValue(@NonNull TextView distanceView, double distance) {
        try {

            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.distance, distance);

            MeasureUnit unit = MeasureUnit.DISTANCE;
            DisplayHelper.setMeasureTextDefault(distanceView, distance, unit);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    private void setAscentValue(@NonNull TextView valueView, double ascent) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.ascent, ascent);
            DisplayHelper.setMeasureTextDefault(valueView, ascent, MeasureUnit.ELEVATION);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    private void setDescentValue(@NonNull TextView valueView, double descent) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.descent, descent);
            DisplayHelper.setMeasureTextDefault(valueView, descent, MeasureUnit.ELEVATION);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    private void setSpeedValue(@NonNull TextView speedValueView, double speed) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.speed, speed);
            DisplayHelper.setMeasureTextDefault(speedValueView, speed, MeasureUnit.SPEED);
        } catch (Exception ex) {
            ErrorReporter.logException(ex);
        }
    }

    /**
     * Energy is formatted through setParsedText with no measurement unit, unlike the other
     * metrics.
     */
    private void setEnergyValue(@NonNull TextView energyValueView, double energy) {
        try {
            cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.energy, energy);
            DisplayHelper.setParsedText(energyValueView, energy);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }


    /**
     * Matches the clicked view by id, first among the value views and then among the labels, and
     * returns the enum name. A view that no metric currently maps to yields null, which
     * onHeaderClicked passes on unchanged.
     */
    private String getHeaderKey(TextView header) {

        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : valueViews.entrySet()) {
            if (entry.getValue().getId() == header.getId()) {
                return entry.getKey().name();
            }
        }

        for (Map.Entry<AppPreferences.CockpitMetric, TextView> entry : labelViews.entrySet()) {
            if (entry.getValue().getId() == header.getId()) {
                return entry.getKey().name();
            }
        }
        return null;
    }

    private void hideStats() {
        // GONE removes all four panels from the layout, not just their content.
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.GONE);
        bottomLeftPanel.setVisibility(View.GONE);
        bottomRightPanel.setVisibility(View.GONE);
    }

    private void onActivityIconClicked(View view) {
        openActivityChooser();
    }

    private void onActivityNameClicked(View view) {
        openActivityChooser();
    }

    /**
     * Passes the clicked metric and whether GPS is on to the settings dialog, with this fragment
     * set as its target and request code 1.
     */
    private void onHeaderClicked(View view) {
        Bundle args = new Bundle();
        args.putString("CLICKED_HEADER_VALUE", getHeaderKey((TextView) view));
        args.putBoolean("gps_turned_on", !gpsDisabled);
        DialogFragment fragment = OverviewSettingsDialog.createWithTitleId(OverviewSettingsDialog.class, StringIds.trackCockpitSettingsTitle, LayoutIds.track_cockpit_edit_dialog, args);
        fragment.setTargetFragment(this, 1);
        fragment.show(getFragmentManager().beginTransaction(), fragment.getClass().getSimpleName());
    }

    /**
     * Removing the key makes the next loadWorkoutActivity use the current activity instead of the
     * preset one.
     */
    private void openActivityChooser() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.remove("WORKOUT_ACTIVITY_KEY");
        }
        ChangeActivityTrackActivity.startIfNotTracking(getActivity(), null);
    }


    /**
     * An activity key in the arguments is looked up and saved as the last workout activity;
     * without one, the current activity is used. On NoActivitiesException the error is logged and
     * catalogActivity and gpsDisabled stay as they were. The icon, name and gpsDisabled are
     * updated only once the views exist.
     */
    private void loadWorkoutActivity() {
        String activityKey = null;

        if (getArguments() != null) {
            activityKey = getArguments().getString("WORKOUT_ACTIVITY_KEY");
        }
        try {
            if (activityKey != null) {
                catalogActivity = LegacyDbUtils.getActivityByKey(activityKey);
                TrackerApplication.getInstance().getSettings().setWorkoutLastActivity(activityKey);
            } else {
                catalogActivity = LegacyDbUtils.getCurrentActivity();
            }

            if (activityTypeIcon != null && activityNameView != null) {
                String activityCode = catalogActivity.getIcon();
                String activityName = catalogActivity.getName();

                activityTypeIcon.setIconCode(activityCode);
                // An empty name leaves the previous text in place.
                if (!TextUtils.isEmpty(activityName)) {
                    activityNameView.setText(activityName);
                }
                gpsDisabled = TrackerApplication.getInstance().getSettings().hasWorkoutDisabledGpsActivity(catalogActivity.getKey());
            }
        } catch (LegacyDbUtils.NoActivitiesException e) {
            ErrorReporter.logException(e);
        }
    }

    /**
     * While a workout is actively tracking, the end drawable is removed, so the hint icon appears
     * only when no tracking is running.
     */
    private void updateActivityIconDrawable() {
        Drawable activityIcon = ContextCompat.getDrawable(getActivity(), DrawableIds.st_heartrate_icon);
        activityIcon = ViewUtils.tintWrappedDrawable(activityIcon, activityIconColor);

        boolean isTracking = TrackService.hasActiveWorkout() && TrackService.isTrackingActive();
        activityNameView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, isTracking ? null : activityIcon, null);
    }

    /**
     * Each apply* method unboxes slotIndexes.get, so the metric must already have a slot.
     * applyCursorValues checks this before calling.
     */
    private void applyAscent(Cursor cursor) {
        int pos = slotIndexes.get(AppPreferences.CockpitMetric.ascent);
        double ascentValue = readAscent(cursor);
        setAscentValue(valueViewList.get(pos), ascentValue);
        labelViewList.get(pos).setText(StringIds.ascentLabel);
    }

    /**
     * With no active workout nothing changes. An active workout that is tracking copies its values
     * into the cache, and one that is not tracking clears the cache so zeros are shown. Exceptions
     * are logged.
     */
    private void refreshFromTrackService() {
        if (TrackService.hasActiveWorkout()) {
            try {
                if (TrackService.isTrackingActive()) {
                    Workout currentWorkout = WorkoutUtils.currentWorkout();
                    applyWorkoutValues(currentWorkout);
                } else {
                    cockpitValues.clear();
                }
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }
        }
    }

    /**
     * Speed goes through UnitConverter.convertSpeed before it is cached; the other values are
     * cached raw. Zero values are skipped, like everywhere else the cache is written.
     */
    private void applyWorkoutValues(@NonNull Workout workout) {

        // save raw values
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.energy, workout.getEnergy());
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.speed, UnitConverter.convertSpeed(workout.getSpeed()));
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.ascent, workout.getAscent());
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.descent, workout.getDescent());
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.distance, workout.getDistance());
        cockpitValues.setValueIfNotDefault(AppPreferences.CockpitMetric.heartrate, workout.getAverageHeartRate());
    }

    /**
     * For each metric in the settings that currently has a slot, the matching column of the
     * cursor's current row is read into that slot. Heart rate has no case here and is never read
     * from the cursor.
     */
    public void applyCursorValues(Cursor cursor) {
        HashMap<AppPreferences.CockpitMetric, Integer> list = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues();
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : list.entrySet()) {
            switch (entry.getKey()) {
                case distance:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.distance)) {
                        applyDistance(cursor);
                    }
                    break;
                case speed:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.speed)) {
                        applySpeed(cursor);
                    }
                    break;
                case ascent:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.ascent)) {
                        applyAscent(cursor);
                    }
                    break;
                case descent:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.descent)) {
                        applyDescent(cursor);
                    }
                    break;
                case energy:
                    if (slotIndexes.containsKey(AppPreferences.CockpitMetric.energy)) {
                        applyEnergy(cursor);
                    }
                    break;
            }
        }
    }

    private void applyDescent(Cursor cursor) {
        int pos = slotIndexes.get(AppPreferences.CockpitMetric.descent);
        double descentValue = readDescent(cursor);

        setDescentValue(valueViewList.get(pos), descentValue);
        labelViewList.get(pos).setText(StringIds.descentLabel);
    }

    private void applyDistance(Cursor cursor) {
        int pos = slotIndexes.get(AppPreferences.CockpitMetric.distance);
        int indexDistance = cursor.getColumnIndex("Distance");
        double distance = cursor.getDouble(indexDistance);
        setDistanceValue(valueViewList.get(pos), distance);
        labelViewList.get(pos).setText(StringIds.distanceLabel);
    }

    private void applyEnergy(Cursor cursor) {
        int pos = slotIndexes.get(AppPreferences.CockpitMetric.energy);
        double energyValue = readEnergy(cursor);

        setEnergyValue(valueViewList.get(pos), energyValue);
        labelViewList.get(pos).setText(StringIds.energyLabel);
    }

    private void applySpeed(Cursor cursor) {
        int pos = slotIndexes.get(AppPreferences.CockpitMetric.speed);
        double speedValue = readSpeed(cursor);

        // Converted the same way applyWorkoutValues converts the workout's speed, so cached speeds
        // share one unit.
        setSpeedValue(valueViewList.get(pos), UnitConverter.convertSpeed(speedValue));
        labelViewList.get(pos).setText(StringIds.speedLabel);
    }

    /**
     * When the saved bundle holds a holder, it replaces the current one and its key is removed
     * from the bundle.
     */
    private void restoreValues(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            CockpitValuesHolder values = Parcels.unwrap(savedInstanceState.getParcelable("TrackHeaderFragment:SAVED_VALUES_KEY"));
            if (values != null) {
                cockpitValues = values;
                savedInstanceState.remove("TrackHeaderFragment:SAVED_VALUES_KEY");
            }
        }
    }

    private void scrollTutorialIfNeeded() {
        // The tutorial starts only when tutorials are enabled, the track tutorial key passes
        // isShown, the fragment is visible, a helper exists and is not running, and a view is
        // present. The view is scrolled to the top first.
        if (TutorialPrefs.isTutorialsEnabled() && TutorialPrefs.isShown("TUTORIAL_KEY_TRACK")) {
            if (getUserVisibleHint() && tutorialHelper != null && !tutorialHelper.isActive()) {
                if (getView() != null) {
                    getView().scrollTo(0, 0);
                    tutorialHelper.start();
                }
            }
        }
    }

    private void scrollTutorialLater() {
        // Same as scrollTutorialIfNeeded but without the visibility and view checks, because its
        // only caller posts it only when a view exists.
        if (TutorialPrefs.isTutorialsEnabled() && TutorialPrefs.isShown("TUTORIAL_KEY_TRACK")) {
            if (tutorialHelper != null && !tutorialHelper.isActive()) {
                getView().scrollTo(0, 0);
                tutorialHelper.start();

            }
        }
    }

    /**
     * Holds one Double per metric in an EnumMap. The field values is package-private, so the
     * Parcelable class in this package can read and write it directly.
     */
    public static final class CockpitValuesHolder {

        private static final double DEFAULT_VALUE = 0;

        EnumMap<AppPreferences.CockpitMetric, Double> values = new EnumMap<AppPreferences.CockpitMetric, Double>(AppPreferences.CockpitMetric.class);

        public void clear() {
            values.clear();
        }

        public double getSaveValue(AppPreferences.CockpitMetric metricKey) {
            Double result = getValue(metricKey);
            // A missing metric reads as DEFAULT_VALUE, which is 0.
            return result == null ? DEFAULT_VALUE : result;
        }

        @Nullable
        public Double getValue(AppPreferences.CockpitMetric metricKey) {
            return values.get(metricKey);
        }

        public void setValue(AppPreferences.CockpitMetric metricKey, double value) {
            values.put(metricKey, value);
        }

        public void setValueIfNotDefault(AppPreferences.CockpitMetric metricKey, double value, double defaultValue) {
            // Double.compare is used, so -0.0 is not equal to 0.0 and gets stored. Example:
            // setValueIfNotDefault(speed, -0.0) stores -0.0, while 0.0 is ignored and keeps any
            // earlier value.
            if (Double.compare(value, defaultValue) == 0) {
                return;
            }
            setValue(metricKey, value);
        }

        public void setValueIfNotDefault(AppPreferences.CockpitMetric metricKey, double value) {
            setValueIfNotDefault(metricKey, value, DEFAULT_VALUE);
        }
    }
}
