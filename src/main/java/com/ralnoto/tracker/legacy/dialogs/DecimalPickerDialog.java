/*
 * Lets the user choose a value as an integer part and a tenths digit (0 to 9) in one of two units,
 * index 0 with the metric label and index 1 with the imperial label, converting between pounds and
 * kilograms through UnitConverter. restoreState seeds the shared firstPart and secondPart fields
 * and the unit. applyUnitSelection can convert the pickers' current reading with applyUnitValues,
 * saves the unit choice in the app settings and sets the ranges. applyFirstPart and
 * applySecondPart then narrow the tenths range when the integer part sits on a bound taken from
 * getGravityScale or getStrideLength.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

public class DecimalPickerDialog extends NumberPairPickerDialog {
  /**
   * Joins the two picker parts into one number, e.g. 70 and 5 give 70.5; the tenths digit is
   * expected to be 0 to 9.
   */
  private double toDecimal(int integerValue, int decimalValue) {
    return integerValue + (double) decimalValue / 10;
  }

  /**
   * Stores the starting parts under the keys restoreState reads; hasMetricPreference makes
   * isMetric read the registration unit setting instead of the general one.
   * newInstanceWithoutValues leaves the part keys out, so the defaults from getTargetWeightKg
   * apply.
   */
  public static DecimalPickerDialog newInstance(int requestCode, int selectedFirstPart, int selectedSecondPart, boolean hasMetricPreference) {
    DecimalPickerDialog dialog = newInstanceFromRes(DecimalPickerDialog.class, StringIds.weightTitle, ResourceIds3.unitPickerDialogLayout);
    dialog.getArguments().putInt("bundle_key_current_first_part", selectedFirstPart);
    dialog.getArguments().putInt("bundle_key_current_second_part", selectedSecondPart);
    dialog.getArguments().putInt("bundle_key_request_code", requestCode);
    dialog.getArguments().putBoolean("bundle_key_change_metric", hasMetricPreference);
    return dialog;
  }

  public static DecimalPickerDialog newInstanceWithoutValues(int requestCode, boolean hasMetricPreference) {
    DecimalPickerDialog dialog = newInstanceFromRes(DecimalPickerDialog.class, StringIds.weightTitle, ResourceIds3.unitPickerDialogLayout);
    dialog.getArguments().putInt("bundle_key_request_code", requestCode);
    dialog.getArguments().putBoolean("bundle_key_change_metric", hasMetricPreference);
    return dialog;
  }

  @Override
  public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
    ButtonDialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setButtonTextColor(ThemeManager.getAttrColor(getContext(), ResourceIds.dialogButtonTextColor));
    return dialog;
  }

  @Override
  protected void applyUnitValues(int selectedUnitIndex, int firstPart, int secondPart) {
    // For index 0 the incoming parts are treated as pounds and turned into kilograms; only this
    // branch goes through clampDouble, with the int-truncated getGravityScale and getStrideLength.
    // The parts are truncated, not rounded: 31.98 gives firstPart 31 and secondPart 9.
    if (selectedUnitIndex == 0) {
      double weight = toDecimal(firstPart, secondPart);
      weight = UnitConverter.lbToKg(weight);
      weight = clampDouble((int) VendorSingleton.getInstance().getGravityScale(),
          (int) VendorSingleton.getInstance().getStrideLength(),
          weight);
      this.firstPart = (int) weight;
      this.secondPart = (int) (weight * 10 - this.firstPart * 10);
    } else {
      // For index 1 the kilogram value becomes pounds without clamping, and getFractionalTenths
      // truncates the same way.
      double weight = toDecimal(firstPart, secondPart);
      weight = UnitConverter.kgToLb(weight);
      this.firstPart = (int) weight;
      this.secondPart = getFractionalTenths(weight);
    }
  }

  @Override
  protected String[] getUnitLabels() {
    return new String[]{
        getString(StringIds.weightUnitMetric),
        getString(StringIds.weightUnitImperial)
    };
  }

  @Override
  protected void restoreState(Bundle args) {
    // hasMetricPreference has to be read first because isMetric depends on it.
    hasMetricPreference = args.getBoolean("bundle_key_change_metric", false);
    // When isMetric returns true the unit picker starts at index 1 and the default is
    // getTargetWeightKg converted to pounds; otherwise it starts at index 0 with the kilogram
    // value, e.g. 72.5 gives 72 and 5.
    if (isMetric()) {
      unitPicker.setValue(1);
      double weightLb = UnitConverter.kgToLb(VendorSingleton.getInstance().getTargetWeightKg());
      this.firstPart = args.getInt("bundle_key_current_first_part", (int) weightLb);
      this.secondPart = args.getInt("bundle_key_current_second_part", (int) (weightLb * 10 - (int) weightLb * 10));
    } else {
      unitPicker.setValue(0);
      this.firstPart = args.getInt("bundle_key_current_first_part", (int) VendorSingleton.getInstance().getTargetWeightKg());
      this.secondPart = args.getInt("bundle_key_current_second_part",
          (int) (VendorSingleton.getInstance().getTargetWeightKg() * 10 - (int) VendorSingleton.getInstance().getTargetWeightKg() * 10));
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
    // With updateValues the current reading is converted before the new ranges are set, so the
    // parts are in the new unit; unitIndex changes either way, and a position other than 0 or 1
    // changes nothing else.
    if (updateValues) {
      applyUnitValues(position, firstPicker.getValue(), secondPicker.getValue());
    }
    unitIndex = position;

    TrackerConfig config = VendorSingleton.getInstance();
    if (position == 0) {
      TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.METRIC);

      setPickerValue(firstPicker, (int) config.getGravityScale(), (int) config.getStrideLength(), firstPart);
      firstPicker.setOnValueChangedListener(firstPickerListener);

      setPickerValue(secondPicker, 0, 9, secondPart);
      applyFirstPart(firstPart);
    } else if (position == 1) {
      TrackerApplication.getInstance().getSettings().setUnitRegistration(AppPreferences.UnitSystem.IMPERIAL);

      // The pound range converts both bounds and truncates them; here the first picker gets
      // secondPickerListener and the tenths range is narrowed by applySecondPart.
      setPickerValue(firstPicker, (int) UnitConverter.kgToLb(config.getGravityScale()), (int) UnitConverter.kgToLb(config.getStrideLength()), firstPart);
      firstPicker.setOnValueChangedListener(secondPickerListener);

      setPickerValue(secondPicker, 0, 9, secondPart);
      applySecondPart(firstPart);
    }
  }

  @Override
  protected void applySecondPart(int firstPart) {
    TrackerConfig config = VendorSingleton.getInstance();
    // At the lower pound bound the smallest tenths digit is one above the bound's own digit: a
    // bound of 99.64 gives (int)(996.4 - 990) + 1 = 7, so 7 to 9. When both bounds share an
    // integer part only this branch runs.
    if (firstPart == (int) UnitConverter.kgToLb(config.getGravityScale())) {
      updatePickerValue(secondPicker,
          getFractionalTenths(UnitConverter.kgToLb(config.getGravityScale())) + 1,
          9);
    } else if (firstPart == (int) UnitConverter.kgToLb(config.getStrideLength())) {
      updatePickerValue(secondPicker,
          0,
          getFractionalTenths(UnitConverter.kgToLb(config.getStrideLength())));
    } else {
      updatePickerValue(secondPicker,
          0,
          9);
    }
  }

  @Override
  protected void applyFirstPart(int firstPart) {
    TrackerConfig config = VendorSingleton.getInstance();
    // Compared with the int-truncated bound, so this branch matches the integer part of the
    // lower bound.
    if (firstPart == (int) config.getGravityScale()) {
      // A lower bound of 30.5 gives tenths 5 to 9 at first part 30; at the upper bound's integer
      // part the tenths stop at its digit, and any other part allows 0 to 9.
      updatePickerValue(secondPicker,
          getFractionalTenths(config.getGravityScale()),
          9);
    } else if (firstPart == (int) config.getStrideLength()) {
      updatePickerValue(secondPicker,
          0,
          getFractionalTenths(config.getStrideLength()));
    } else {
      updatePickerValue(secondPicker,
          0,
          9);
    }
  }

  /**
   * Tenths digit by truncation: 72.56 gives (int)(725.6 - 720) = 5.
   */
  private int getFractionalTenths(double value) {
    return (int) (value * 10 - (int) value * 10);
  }
}
