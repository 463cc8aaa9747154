/*
 * A number picker dialog that shows values from a minimum to a maximum and returns the chosen one
 * as a string under selectedNumber. With a step of exactly 0.5 the picker holds indexes into a
 * list of labels such as 0, 0.5, 1. Any other step shows whole numbers from min to max.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class NumberPickerDialog extends ResultDialogFragment {
  private NumberPicker picker;
  /**
   * Labels for the 0.5 step; createResultIntent reads the label at the picker's value.
   */
  private List<String> displayValues;

  public static ResultDialogFragment newInstanceFromZero(String title, int maxNumber, double step, double selectedNumber) {
    ResultDialogFragment result = newInstanceWithLayout(NumberPickerDialog.class, title, ResourceIds3.numberPickerDialogLayout);
    result.getArguments().putDouble("minValue", 0);
    result.getArguments().putInt("maxValue", maxNumber);
    result.getArguments().putDouble("previousSelectedNumber", selectedNumber);
    result.getArguments().putDouble("step", step);

    return result;
  }

  public static ResultDialogFragment newInstance(String title, int minNumber, int maxNumber, double step, double selectedNumber) {
    ResultDialogFragment result = newInstanceWithLayout(NumberPickerDialog.class, title, ResourceIds3.numberPickerDialogLayout);
    result.getArguments().putDouble("minValue", minNumber);
    result.getArguments().putInt("maxValue", maxNumber);
    result.getArguments().putDouble("previousSelectedNumber", selectedNumber);
    result.getArguments().putDouble("step", step);

    return result;
  }

  @Override
  protected Intent createResultIntent() {
    Intent intent = new Intent();
    double step = getArguments().getDouble("step");
    // Exact comparison: only a step of 0.5 returns a label such as 2.5, and every other step
    // returns the whole picker value, e.g. 7.
    if (step == 0.5) {
      intent.putExtra("selectedNumber", displayValues.get(picker.getValue()));
    } else {
      intent.putExtra("selectedNumber", String.valueOf(picker.getValue()));
    }
    return intent;
  }

  @Override
  protected void bindContent(View content, Bundle args) {
    picker = (NumberPicker) content.findViewById(ViewIds.numberPicker);
    displayValues = new ArrayList<>();
    int max = args.getInt("maxValue");
    double min = args.getDouble("minValue");
    double step = args.getDouble("step");

    // The step must be positive or the loop never ends. Each value loses trailing zeros and then a
    // trailing dot: 1.0 becomes 1, while 2.5 stays 2.5.
    for (double i = min; i <= max; i += step) {
      String val = String.valueOf(i);
      val = val.replaceAll("0*$", "").replaceAll("\\.$", "");
      displayValues.add(val);
    }

    ViewUtils.setPickerDividerColorFromTheme(picker);

    if (step == 0.5) {
      picker.setMinValue(0);
      picker.setMaxValue(displayValues.size() - 1);
      picker.setDisplayedValues(displayValues.toArray(new String[displayValues.size()]));

      double previousSelectedNumber = getArguments().getDouble("previousSelectedNumber");
      // Rounds to the nearest half: 2.3 becomes round(4.6) / 2.0 = 2.5, formatted like the labels
      // so indexOf can find it; a value outside the list gives -1.
      double rounded = Math.round(previousSelectedNumber * 2) / 2.0;
      String valueToSelect = String.valueOf(rounded);
      valueToSelect = valueToSelect.replaceAll("0*$", "").replaceAll("\\.$", "");
      picker.setValue(displayValues.indexOf(valueToSelect));
    } else {
      picker.setMinValue((int) min);
      picker.setMaxValue(max);
      double previousSelectedNumber = getArguments().getDouble("previousSelectedNumber");
      // The previous number is truncated, so 7.9 selects 7.
      picker.setValue((int) previousSelectedNumber);
    }
  }
}
