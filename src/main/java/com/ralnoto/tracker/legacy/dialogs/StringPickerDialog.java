/*
 * Lets the user pick one string from a caller-supplied array with a NumberPicker. It returns the
 * picked string together with the caller's extra Bundle, passed back as given, so a caller can
 * attach its own data to the result. The two factories differ only in whether the title is a
 * resource id or a String.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;

public class StringPickerDialog extends BaseDialogFragment {

    private String selectedValue;

    public static StringPickerDialog createFromResource(String selectedValue, @NonNull String[] array, @Nullable Bundle extra, @StringRes int title) {
        // A title id of 0 gives an empty, hidden title.
        StringPickerDialog dialog = newInstanceFromRes(StringPickerDialog.class, title, ResourceIds3.pickerDialog);
        dialog.getArguments().putString("bundle_key_current", selectedValue);
        dialog.getArguments().putStringArray("bundle_key_array", array);
        dialog.getArguments().putBundle("bundle_key_extra", extra);
        return dialog;
    }

    public static StringPickerDialog create(String selectedValue, @NonNull String[] array, @Nullable Bundle extra, String title) {
        StringPickerDialog dialog = newInstance(StringPickerDialog.class, title, ResourceIds3.pickerDialog);
        dialog.getArguments().putString("bundle_key_current", selectedValue);
        dialog.getArguments().putStringArray("bundle_key_array", array);
        dialog.getArguments().putBundle("bundle_key_extra", extra);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        data.putExtra("bundle_key_current", selectedValue);
        // Read from the arguments when the result is built, so it is null when no extra was given.
        data.putExtra("bundle_key_extra", getArguments().getBundle("bundle_key_extra"));
        return data;
    }

    @Override
    protected void bindContent(View view, Bundle dialogArguments) {
        final String[] array = dialogArguments.getStringArray("bundle_key_array");
        // getString with a default also returns array[0] when the stored value is null, as it is
        // when a factory gets a null selectedValue. An empty array throws here.
        selectedValue = dialogArguments.getString("bundle_key_current", array[0]);

        NumberPicker numberPicker = view.findViewById(ViewIds.valuePicker);
        NumberPickerHelper.selectPickerValue(numberPicker, array, selectedValue);

        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The picker index maps straight into the same captured array that was passed to
                // selectPickerValue.
                selectedValue = array[newVal];
            }
        });
    }

    @Nullable
    public String getSelectedValue() {
        return selectedValue;
    }
}
