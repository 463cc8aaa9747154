/*
 * Shows a single-choice dialog of six cockpit metrics that lets the user move a saved
 * cockpit-layout entry from one metric to another. onCreateDialog inflates the caller's layout and
 * checks the row named by CLICKED_HEADER_VALUE. It registers the rows in the static
 * checkedViewsByType map and decides which rows are enabled from the last workout activity's
 * values and the saved layout. Row clicks record selectedHeader. OK moves the layout entry from
 * the initial metric to the selected one and reports RESULT_OK to the target fragment, while
 * Cancel reports RESULT_CANCELED.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class OverviewSettingsDialog extends DialogFragment {
/**
 * Shared by every instance. Each onCreateDialog overwrites the six entries with its own rows, and
 * uncheckAll and updateEnabledStates reach the rows through it, so they act on the rows of the
 * most recently created dialog.
 */
public static final HashMap<AppPreferences.CockpitMetric, CheckedTextView> checkedViewsByType = new HashMap<>();

    /**
     * Re-keys one layout entry: the integer under oldValue is removed and put under to, replacing
     * any value to already had. Example: {speed=0, energy=2} with to=heartrate and oldValue=speed
     * gives {heartrate=0, energy=2}. When oldValue has no entry nothing moves, but the layout is
     * still saved.
     */
    public static void moveSetting(final AppPreferences.CockpitMetric to, final AppPreferences.CockpitMetric oldValue) {
        if (TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().containsKey(oldValue)) {
            final int value = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().get(oldValue);
            TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().remove(oldValue);
            TrackerApplication.getInstance().getSettings().getCockpitLayoutValues().put(to, value);
        }
        TrackerApplication.getInstance().getSettings().saveCockpitLayout();
    }

    /**
     * The arguments must hold the title and layout keys that createWithTitle writes; otherwise an
     * Error is thrown and no dialog is built.
     */
    private void checkArguments(final Bundle args) {
        if (args == null || !args.containsKey(OverviewSettingsDialog.BUNDLE_KEY_TITLE) || !args.containsKey(OverviewSettingsDialog.BUNDLE_KEY_CONTENT_VIEW_ID)) {
            throw new Error("You should pass BUNDLE_KEY_TITLE and BUNDLE_KEY_CONTENT_VIEW_ID parameters!");
        }
    }

    /**
     * Enabled state comes from three passes, and their order matters. Rows for the last workout
     * activity's values are enabled, then rows whose metric already has a layout entry are
     * disabled. Finally the currentMetric row is re-enabled so the metric being replaced stays
     * selectable. A distance value also enables speed. Example: values ascent and distance with
     * layout {speed, heartrate} leaves ascent and distance enabled and speed and heartrate
     * disabled.
     */
    private void updateEnabledStates(AppPreferences.CockpitMetric currentMetric) {

        // executeSingle yields null when no catalog entry has the stored key; the first pass then
        // enables nothing.
        final CatalogActivity catalogActivity = new Select().distinct().from(CatalogActivity.class).where("Key = ?", TrackerApplication.getInstance().getSettings().getLastWorkoutActivity()).executeSingle();
        final ArrayList<String> workoutValues = new ArrayList<>();
        if (catalogActivity != null && catalogActivity.getWorkoutValues() != null) {
            // A missing gps_turned_on argument counts as on; when it is false no workout value
            // enables a row.
            if (getArguments() == null || getArguments().getBoolean("gps_turned_on", true)) {
                Collections.addAll(workoutValues, catalogActivity.getWorkoutValues());
            }
        }
        for (String s : workoutValues) {
            switch (s) {
                case "ascent":
                    ascentView.setEnabled(true);
                    break;
                case "descent":
                    descentView.setEnabled(true);
                    break;
                case "distance":
                    distanceView.setEnabled(true);
                    speedView.setEnabled(true);
            }
        }
        final Map<AppPreferences.CockpitMetric, Integer> values = TrackerApplication.getInstance().getSettings().getCockpitLayoutValues();
        for (Map.Entry<AppPreferences.CockpitMetric, Integer> entry : values.entrySet()) {
            switch (entry.getKey()) {

                case speed:
                    speedView.setEnabled(false);
                    break;
                case ascent:
                    ascentView.setEnabled(false);
                    break;
                case descent:
                    descentView.setEnabled(false);
                    break;
                case energy:
                    energyView.setEnabled(false);
                    break;
                case heartrate:
                    heartrateView.setEnabled(false);
                    break;
                case distance:
                    distanceView.setEnabled(false);
                    break;
            }
        }
        // This lookup goes through the static map, so the map must be filled before this runs; a
        // null currentMetric matches no entry.
        if (checkedViewsByType.containsKey(currentMetric)) {
            checkedViewsByType.get(currentMetric).setEnabled(true);
        }
    }

    /**
     * All six row handlers share one rule. A click on an already checked row does nothing.
     * Otherwise every registered row is unchecked, the clicked one is checked and its metric
     * becomes selectedHeader, so a choice can be changed but never cleared.
     */
    private void onSpeedSelected(final View speedView) {
        final CheckedTextView checked = (CheckedTextView) speedView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.speed;
        }
    }

    private void onAscentSelected(final View ascentView) {
        final CheckedTextView checked = (CheckedTextView) ascentView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.ascent;
        }
    }

    private void onDescentSelected(final View descentView) {
        final CheckedTextView checked = (CheckedTextView) descentView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.descent;
        }
    }

    private void onEnergySelected(final View energyView) {
        final CheckedTextView checked = (CheckedTextView) energyView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.energy;
        }
    }

    private void onHeartrateSelected(final View heartrateView) {
        final CheckedTextView checked = (CheckedTextView) heartrateView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.heartrate;
        }
    }

    private void onDistanceSelected(final View heartrateView) {
        final CheckedTextView checked = (CheckedTextView) heartrateView;
        if (!checked.isChecked()) {
            uncheckAll();
            checked.setChecked(true);
            this.selectedHeader = AppPreferences.CockpitMetric.distance;
        }
    }

    /**
     * applyChanges returns true on every path here, so OK always dismisses; a subclass returning
     * false would keep the dialog open.
     */
    private void onPositiveClick(final DialogInterface dialog, final int which) {
        if (applyChanges()) {
            dismiss();
        }
    }

    /**
     * The cancel intent still carries any selectedHeader picked before Cancel.
     */
    private void onNegativeClick(final DialogInterface dialog, final int which) {
        sendCancelled();
        dismiss();
    }

    /**
     * Resolves the title through the application and delegates, so args must be non-null just as
     * for createWithTitle.
     */
    public static <T extends DialogFragment> T createWithTitleId(final Class<T> tClass, final int titleId, @LayoutRes final int contentViewId, final Bundle args) {
        final String title = TrackerApplication.getInstance().getString(titleId);
        return OverviewSettingsDialog.createWithTitle(tClass, title, contentViewId, args);
    }

    /**
     * Writes title and layout id into the caller's own args bundle, then creates tClass
     * reflectively, which needs an accessible no-argument constructor. Either reflection failure
     * becomes an Error with the original message.
     */
    public static <T extends DialogFragment> T createWithTitle(final Class<T> tClass, final String title, @LayoutRes final int contentViewId, final Bundle args) {
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putInt(BUNDLE_KEY_CONTENT_VIEW_ID, contentViewId);

        DialogFragment instance = null;
        try {
            instance = tClass.newInstance();
        } catch (final java.lang.InstantiationException e) {
            throw new Error(e.getMessage());
        } catch (final IllegalAccessException e) {
            throw new Error(e.getMessage());
        }

        instance.setArguments(args);

        return (T)instance;
    }

    /**
     * Sets all six rows back to the normal typeface before the initial check mark is applied.
     */
    private void resetViews() {
        ViewUtils.setFontByStyle(speedView, Typeface.NORMAL);
        ViewUtils.setFontByStyle(ascentView, Typeface.NORMAL);
        ViewUtils.setFontByStyle(descentView, Typeface.NORMAL);
        ViewUtils.setFontByStyle(energyView, Typeface.NORMAL);
        ViewUtils.setFontByStyle(heartrateView, Typeface.NORMAL);
        ViewUtils.setFontByStyle(distanceView, Typeface.NORMAL);
    }

    /**
     * Unchecks the rows held in the static map, which after onCreateDialog are this instance's
     * rows.
     */
    private void uncheckAll() {
        for (Map.Entry<AppPreferences.CockpitMetric, CheckedTextView> value: checkedViewsByType.entrySet()) {
            value.getValue().setChecked(false);
        }
    }

    /**
     * Requires a target fragment; the result goes to it with the target request code.
     */
    protected void sendCancelled() {
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, buildResultIntent());
    }

    /**
     * NEW_HEADER_VALUE holds the enum constant name, e.g. "energy"; with no selection the intent
     * has no extras.
     */
    protected Intent buildResultIntent() {
        final Intent intent = new Intent();
        if (selectedHeader != null) {
            intent.putExtra("NEW_HEADER_VALUE", selectedHeader.name());
        }
        return intent;
    }

    private static final String BUNDLE_KEY_TITLE = "bundle_key_title";
    private static final String BUNDLE_KEY_CONTENT_VIEW_ID = "bundle_key_content_view_id";
    private CheckedTextView speedView;
    private CheckedTextView ascentView;
    private CheckedTextView descentView;
    private CheckedTextView energyView;
    private CheckedTextView heartrateView;
    private CheckedTextView distanceView;
    /**
     * Metric parsed from CLICKED_HEADER_VALUE at creation; null when that argument is absent.
     */
    private AppPreferences.CockpitMetric initialHeader;
    /**
     * Set only by a row click. The row checked at creation is not copied here, so this stays null
     * until the user taps a different row.
     */
    private AppPreferences.CockpitMetric selectedHeader;

    /**
     * Speed, ascent, descent and distance start disabled, while energy and heartrate keep the
     * enabled state from the layout file. CLICKED_HEADER_VALUE must name a CockpitMetric constant,
     * because valueOf throws IllegalArgumentException for any other string.
     */
    @SuppressWarnings({"LawOfDemeter", "InnerClassTooDeeplyNested"})
    @NonNull
    @Override
    public ButtonDialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = getArguments();
        checkArguments(args);

        final String title = args.getString(BUNDLE_KEY_TITLE);
        final String currentHeaderValue = args.getString("CLICKED_HEADER_VALUE");
        final int contentViewId = args.getInt(BUNDLE_KEY_CONTENT_VIEW_ID);

        final ButtonDialog alertDialog = new ButtonDialog(getActivity());
        alertDialog.setTitle(title);

        final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        final View customContentView = layoutInflater.inflate(contentViewId, null);

        speedView = customContentView.findViewById(ViewIds.speedItem);
        ascentView = customContentView.findViewById(ViewIds.ascentItem);
        descentView = customContentView.findViewById(ViewIds.descentItem);
        energyView = customContentView.findViewById(ViewIds.energyItem);
        heartrateView = customContentView.findViewById(ViewIds.heartrateItem);
        distanceView = customContentView.findViewById(ViewIds.distanceItem);

        speedView.setEnabled(false);
        ascentView.setEnabled(false);
        descentView.setEnabled(false);
        distanceView.setEnabled(false);

        resetViews();
        AppPreferences.CockpitMetric header = null;
        if (currentHeaderValue != null) {
            header = AppPreferences.CockpitMetric.valueOf(currentHeaderValue);
            switch (header) {


                case speed:
                    this.speedView.setChecked(true);
                    break;

                case ascent:
                    this.ascentView.setChecked(true);
                    break;

                case descent:
                    this.descentView.setChecked(true);
                    break;

                case energy:
                    this.energyView.setChecked(true);
                    break;

                case heartrate:
                    this.heartrateView.setChecked(true);
                    break;

                case distance:
                    this.distanceView.setChecked(true);
                    break;
            }
        }
        // Captured before any click so applyChanges can compare it with the later selection.
        initialHeader = header;
        speedView.setOnClickListener((speedView) -> {
            onSpeedSelected(speedView);
        });
        ascentView.setOnClickListener(ascentView -> {
            onAscentSelected(ascentView);
        });
        descentView.setOnClickListener(descentView -> {
            onDescentSelected(descentView);
        });
        energyView.setOnClickListener(energyView -> {
            onEnergySelected(energyView);
        });
        heartrateView.setOnClickListener(speedView -> {
            onHeartrateSelected(speedView);
        });
        distanceView.setOnClickListener(speedView -> {
            onDistanceSelected(speedView);
        });

        // Registration must come before updateEnabledStates, which re-enables the current row
        // through this map. It also replaces rows registered by an earlier instance.
        checkedViewsByType.put(AppPreferences.CockpitMetric.speed, speedView);
        checkedViewsByType.put(AppPreferences.CockpitMetric.ascent, ascentView);
        checkedViewsByType.put(AppPreferences.CockpitMetric.descent, descentView);
        checkedViewsByType.put(AppPreferences.CockpitMetric.energy, energyView);
        checkedViewsByType.put(AppPreferences.CockpitMetric.heartrate, heartrateView);
        checkedViewsByType.put(AppPreferences.CockpitMetric.distance, distanceView);

        updateEnabledStates(header);

        alertDialog.setCustomView(customContentView);
        alertDialog.setPositiveButton(StringIds.ok, (dialog, which) -> {
            onPositiveClick(dialog, which);
        });
        alertDialog.setNegativeButton(StringIds.cancel, (dialog, which) -> {
            onNegativeClick(dialog, which);
        });

        // A screen event is recorded each time onCreateDialog runs.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.TRACK_OVERVIEW_SETTINGS_SELECTION_SCREEN_CREATED,
            TrackingState.ofRootActivityName(getString(StringIds.trackOverviewScreenName))
        );

        return alertDialog;
    }

    /**
     * Only a real change is saved and reported, which means both headers are set and they differ.
     * Example: initial speed and a tap on energy move the speed layout entry to energy, and the
     * target gets RESULT_OK with NEW_HEADER_VALUE energy. With no tap, or a return to the initial
     * row, nothing is sent.
     */
    protected boolean applyChanges() {
        if (initialHeader != null && selectedHeader != null) {
            if (initialHeader != selectedHeader) {
                moveSetting(selectedHeader, initialHeader);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, buildResultIntent());
            }
        }

        return true;
    }

    /**
     * The shared map is cleared only while its speed entry is still this instance's row, so a
     * dialog created later keeps its registrations.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The entries are filled together, so one entry of this instance means all are its own.
        if (checkedViewsByType.get(AppPreferences.CockpitMetric.speed) == speedView) {
            checkedViewsByType.clear();
        }
    }
}
