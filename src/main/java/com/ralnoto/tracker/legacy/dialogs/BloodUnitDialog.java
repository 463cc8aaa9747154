/*
 * Lets the user pick a blood glucose unit from a two-item picker, starting from the unit passed to
 * create and returning the current choice in the result Intent under the same key.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.utils.AppPreferences.BloodGlucoseUnit;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;

public class BloodUnitDialog extends BaseDialogFragment {

    private BloodGlucoseUnit selectedUnit;

    /**
     * The picker index is used directly as an enum ordinal, so the labels in bindContent must stay
     * in the enum's declared order.
     */
    private void onUnitPicked(NumberPicker picker, int oldVal, int newVal) {
        selectedUnit = BloodGlucoseUnit.values()[newVal];
    }

    public static BloodUnitDialog create(BloodGlucoseUnit selectedSh) {
        BloodUnitDialog dialog = newInstanceFromRes(BloodUnitDialog.class, StringIds.bloodGlucoseUnitTitle, ResourceIds3.pickerDialog);
        // The unit must be non-null, because bindContent calls describe on it.
        dialog.getArguments().putSerializable("bundle_key_blood_unit_system", selectedSh);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        data.putExtra("bundle_key_blood_unit_system", selectedUnit);
        return data;
    }

    @Override
    protected void bindContent(View view, Bundle dialogArguments) {
        final String[] options = new String[2];
        options[0] = BloodGlucoseUnit.MMOL_L.describe(view.getContext());
        options[1] = BloodGlucoseUnit.MG_DL.describe(view.getContext());

        // Seeded from the arguments, so confirming without scrolling returns the initial unit.
        selectedUnit = (BloodGlucoseUnit) dialogArguments.getSerializable("bundle_key_blood_unit_system");

        NumberPicker picker = view.findViewById(ViewIds.valuePicker);
        NumberPickerHelper.selectPickerValue(picker, options, selectedUnit.describe(view.getContext()));
        picker.setOnValueChangedListener((p, oldVal, newVal) -> BloodUnitDialog.this.onUnitPicked(p, oldVal, newVal));
    }
}
