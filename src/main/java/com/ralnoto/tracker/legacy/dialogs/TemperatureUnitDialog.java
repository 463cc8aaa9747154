/*
 * Dialog for choosing between Celsius and Fahrenheit. create stores the starting unit in the
 * arguments. bindContent reads it from its bundle, shows both unit descriptions with that one
 * selected and follows the user's changes in selectedUnit. buildResult returns the choice under
 * the same key.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;

public class TemperatureUnitDialog extends BaseDialogFragment {

    /**
     * Starts as the passed-in unit, so buildResult returns it unchanged if the user never scrolls.
     */
    private AppPreferences.TemperatureUnit selectedUnit;

    private void onUnitChanged(final NumberPicker picker, final int oldVal, final int newVal) {
        // newVal indexes TemperatureUnit.values(), while the labels put CELSIUS at 0 and
        // FAHRENHEIT at 1, so the enum must declare them at those positions.
        selectedUnit = AppPreferences.TemperatureUnit.values()[newVal];
    }

    public static TemperatureUnitDialog create(final AppPreferences.TemperatureUnit tempUnit) {
        final TemperatureUnitDialog dialog = BaseDialogFragment.newInstanceFromRes(TemperatureUnitDialog.class,
                StringIds.titleTemperatureUnit,
                ResourceIds3.temperatureUnitLayout);
        dialog.getArguments().putSerializable("bundle_key_temp_unit_system", tempUnit);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        final Intent data = new Intent();
        data.putExtra("bundle_key_temp_unit_system", selectedUnit);
        return data;
    }

    @Override
    protected void bindContent(final View view, final Bundle savedInstanceState) {

        // The initial selection is found by matching the unit's description text against these
        // labels.
        final String[] units = {
                AppPreferences.TemperatureUnit.CELSIUS.describe(view.getContext()),
                AppPreferences.TemperatureUnit.FAHRENHEIT.describe(view.getContext())};

        selectedUnit = (AppPreferences.TemperatureUnit) savedInstanceState.getSerializable("bundle_key_temp_unit_system");

        final NumberPicker picker = view.findViewById(ViewIds.temperature_unit_picker);
        NumberPickerHelper.selectPickerValue(picker, units, selectedUnit.describe(view.getContext()));

        picker.setOnValueChangedListener(this::onUnitChanged);
    }

}
