/*
 * Lets the user choose a value as two parts in one of two unit systems: index 0 (metric label)
 * shows a hundreds part and a remainder from 0 to 99, index 1 (imperial label) shows a cmToFeet
 * part and an inches part from 0 to 11. It shares the base class's firstPart, secondPart,
 * unitIndex and hasMetricPreference fields. restoreState seeds them from the arguments or from
 * getMinRouteDurationSeconds, applyUnitSelection converts and sets ranges, and applyFirstPart or
 * applySecondPart narrow the second picker at the bounds getAverageSpeedKmh and
 * getAverageSpeedKmhHigh.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

public class HeightPickerDialog extends NumberPairPickerDialog {
  /**
   * Subtracts 100 times cmToWholeMeters(value), leaving what lies past the first part; with
   * cmToWholeMeters(183) at 1 that is 83.
   */
  private int getInchesRemainder(int value) {
    return value - UnitConverter.cmToWholeMeters(value) * 100;
  }

  public static HeightPickerDialog newInstance(int requestCode, int selectedFirstPart, int selectedSecondPart, boolean hasMetricPreference) {
    HeightPickerDialog dialog = newInstanceFromRes(HeightPickerDialog.class, StringIds.heightTitle, ResourceIds3.unitPickerDialogLayout);
    dialog.getArguments().putInt("bundle_key_current_first_part", selectedFirstPart);
    dialog.getArguments().putInt("bundle_key_current_second_part", selectedSecondPart);
    dialog.getArguments().putInt("bundle_key_request_code", requestCode);
    dialog.getArguments().putBoolean("bundle_key_change_metric", hasMetricPreference);
    return dialog;
  }

  public static HeightPickerDialog newInstanceWithoutValues(int requestCode, boolean hasMetricPreference) {
    HeightPickerDialog dialog = newInstanceFromRes(HeightPickerDialog.class, StringIds.heightTitle, ResourceIds3.unitPickerDialogLayout);
    dialog.getArguments().putInt("bundle_key_request_code", requestCode);
    dialog.getArguments().putBoolean("bundle_key_change_metric", hasMetricPreference);
    return dialog;
  }

  @NonNull
  @Override
  public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
    ButtonDialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setButtonTextColor(ThemeManager.getAttrColor(getContext(), ResourceIds.dialogButtonTextColor));
    return dialog;
  }

  @Override
  protected void notifyPositive() {
    // Clearing focus first lets each NumberPicker take in text still being typed into it before
    // super.notifyPositive runs.
    firstPicker.clearFocus();
    secondPicker.clearFocus();
    super.notifyPositive();
  }

  @Override
  protected void applyUnitValues(int selectedUnitIndex, int firstPart, int secondPart) {
    if (selectedUnitIndex == 0) {
      // Index 0 receives feet and inches: the rounded total is raised to
      // ceil(getAverageSpeedKmh()) when below it, then split as cm / 100 and the remainder, e.g.
      // 183 gives 1 and 83.
      int cm = (int) Math.round(UnitConverter.feetInchesToCm(firstPart, secondPart));
      if (cm < VendorSingleton.getInstance().getAverageSpeedKmh()) {
        cm = (int) Math.ceil(VendorSingleton.getInstance().getAverageSpeedKmh());
      }
      this.firstPart = cm / 100;
      this.secondPart = Math.round(getInchesRemainder(cm));
    } else {
      // Index 1 receives the metric parts rebuilt as firstPart * 100 + secondPart, e.g. 1 and 75
      // give 175; the resulting feet part is never below feetCeil of the lower bound.
      double value = firstPart * 100 + secondPart;
      this.firstPart = Math.max(UnitConverter.feetCeil(VendorSingleton.getInstance().getAverageSpeedKmh()), UnitConverter.inchesToFeet(Math.round(UnitConverter.cmToInches(value))));
      if (this.firstPart * 30.479999542236328 > value) { // this.firstPart was rounded up past the value, so no inches remain
        this.secondPart = 0;
      } else {
        this.secondPart = UnitConverter.inchesRemainderRounded(value);
        if (Math.round(UnitConverter.feetInchesToCm(this.firstPart, this.secondPart)) < VendorSingleton.getInstance().getAverageSpeedKmh()) { // if round value is out of allowed range than ceil second part
          this.secondPart = (int) Math.ceil(UnitConverter.inchesRemainder(value));
        }
      }
    }
  }

  @Override
  protected String[] getUnitLabels() {
    return new String[]{
        getString(StringIds.heightUnitMetric),
        getString(StringIds.heightUnitImperial)
    };
  }

  @Override
  protected void restoreState(Bundle args) {
    // hasMetricPreference is read before isMetric, which depends on it. Part keys left out by
    // newInstanceWithoutValues fall back to getMinRouteDurationSeconds in the selected unit, with
    // the unit picker at 1 when isMetric returns true.
    hasMetricPreference = args.getBoolean("bundle_key_change_metric", false);

    TrackerConfig config = VendorSingleton.getInstance();
    if (isMetric()) {
      unitPicker.setValue(1);
      firstPart = args.getInt("bundle_key_current_first_part", UnitConverter.cmToFeet(config.getMinRouteDurationSeconds()));
      secondPart = args.getInt("bundle_key_current_second_part", UnitConverter.inchesRemainderRounded(config.getMinRouteDurationSeconds()));
    } else {
      unitPicker.setValue(0);
      firstPart = args.getInt("bundle_key_current_first_part", UnitConverter.cmToWholeMeters(config.getMinRouteDurationSeconds()));
      secondPart = args.getInt("bundle_key_current_second_part", Math.round(getInchesRemainder(config.getMinRouteDurationSeconds())));
    }
  }

  @Override
  protected boolean isMetric() {
    return hasMetricPreference ?
        TrackerApplication.getInstance().getSettings().isRegistrationUnitImperial() :
        TrackerApplication.getInstance().getSettings().isImperialUnits();
  }

  @Override
  protected void applyUnitSelection(int position, boolean updateValues) {
    // With updateValues the pickers' reading is converted into the new unit before ranges are set;
    // unitIndex changes either way, and positions other than 0 or 1 leave ranges and settings
    // untouched.
    if (updateValues) {
      applyUnitValues(position, firstPicker.getValue(), secondPicker.getValue());
    }
    unitIndex = position;

    TrackerConfig config = VendorSingleton.getInstance();
    if (position == 0) {
      TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);

      // The metric range runs between the cmToWholeMeters parts of both bounds, with the remainder
      // picker at 0 to 99 until applyFirstPart narrows it.
      setPickerValue(firstPicker,
          UnitConverter.cmToWholeMeters(config.getAverageSpeedKmh()),
          UnitConverter.cmToWholeMeters(config.getAverageSpeedKmhHigh()),
          firstPart);
      firstPicker.setOnValueChangedListener(firstPickerListener);

      setPickerValue(secondPicker, 0, 99, secondPart);
      applyFirstPart(firstPart);
    } else if (position == 1) {
      TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.IMPERIAL);

      // The imperial range uses feetCeil for the lower and feetFloor for the upper bound; the
      // first picker gets secondPickerListener, and inches span 0 to 11 until applySecondPart
      // narrows them.
      setPickerValue(firstPicker,
          UnitConverter.feetCeil(config.getAverageSpeedKmh()),
          UnitConverter.feetFloor(config.getAverageSpeedKmhHigh()),
          firstPart);
      firstPicker.setOnValueChangedListener(secondPickerListener);

      setPickerValue(secondPicker, 0, 11, secondPart);
      applySecondPart(firstPart);
    }
  }

  @Override
  protected void applySecondPart(int firstPart) {
    TrackerConfig config = VendorSingleton.getInstance();
    // At the lower bound's cmToFeet part the inches start at that bound's rounded remainder, and
    // at the upper one they end at its remainder; when both share a part only the first branch
    // runs.
    if (firstPart == UnitConverter.cmToFeet(config.getAverageSpeedKmh())) {
      updatePickerValue(secondPicker,
          UnitConverter.inchesRemainderRounded(config.getAverageSpeedKmh()),
          11);
    } else if (firstPart == UnitConverter.cmToFeet(config.getAverageSpeedKmhHigh())) {
      updatePickerValue(secondPicker,
          0,
          UnitConverter.inchesRemainderRounded(config.getAverageSpeedKmhHigh()));
    } else {
      updatePickerValue(secondPicker,
          0,
          11);
    }
  }

  @Override
  protected void applyFirstPart(int firstPart) {
    TrackerConfig config = VendorSingleton.getInstance();
    // The lower remainder comes from the bound rounded up and the upper one from the bound rounded
    // down, so a lower bound of 120.4 becomes 121 and, with cmToWholeMeters(121) at 1, the
    // remainder picker starts at 21.
    if (firstPart == UnitConverter.cmToWholeMeters(config.getAverageSpeedKmh())) {
      updatePickerValue(secondPicker,
          Math.round(getInchesRemainder((int) Math.ceil(config.getAverageSpeedKmh()))),
          99);
    } else if (firstPart == UnitConverter.cmToWholeMeters(config.getAverageSpeedKmhHigh())) {
      updatePickerValue(secondPicker,
          0,
          Math.round(getInchesRemainder((int) Math.floor(config.getAverageSpeedKmhHigh()))));
    } else {
      updatePickerValue(secondPicker,
          0,
          99);
    }
  }
}
