/*
 * A string picker dialog whose choices come from a caller-supplied array; it keeps the current
 * value, the array and an optional extra bundle in its arguments and recolors the dialog buttons
 * from a theme attribute.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.common.ThemeManager;

public class ArrayPickerDialog extends StringPickerDialog {
  public static StringPickerDialog createFromResource(String currentValue, @NonNull String[] arrayName, @Nullable Bundle extra, @StringRes int titleRes) {
    // The three values go into the fragment's arguments, so they are kept when the system
    // recreates the fragment; extra may be null.
    ArrayPickerDialog fragment = newInstanceFromRes(ArrayPickerDialog.class, titleRes, ResourceIds3.pickerDialogLayout);
    fragment.getArguments().putString("bundle_key_current", currentValue);
    fragment.getArguments().putStringArray("bundle_key_array", arrayName);
    fragment.getArguments().putBundle("bundle_key_extra", extra);
    return fragment;
  }

  @NonNull
  @Override
  public ButtonDialog onCreateDialog(Bundle savedInstanceState) {
    ButtonDialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.setButtonTextColor(ThemeManager.getAttrColor(getContext(), ResourceIds.dialogButtonTextColor));
    return dialog;
  }
}
