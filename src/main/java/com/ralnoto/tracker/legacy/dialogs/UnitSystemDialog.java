/*
 * Lets the user pick metric or imperial units in a NumberPicker and returns the choice.
 * createWithUnitSystem builds the instance through the base class factory and adds the current
 * unit to its arguments. bindContent preselects that unit and tracks picker changes in unitSystem,
 * which buildResult puts into the result intent.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;

public class UnitSystemDialog extends BaseDialogFragment {

    /**
     * Relies on newInstanceFromRes having set an arguments Bundle, since the unit is added to it
     * directly; the unit must be non-null for bindContent.
     */
    public static UnitSystemDialog createWithUnitSystem(final AppPreferences.UnitSystem currentUnit) {
        final UnitSystemDialog instance = newInstanceFromRes(UnitSystemDialog.class, StringIds.unitSystemTitle, ResourceIds3.unitSystemDialogLayout);

        final Bundle args = instance.getArguments();
        args.putSerializable(BUNDLE_KEY_CURRENT_UNIT_SYSTEM, currentUnit);

        return instance;
    }

    // result keys
    public static final String RESULT_KEY_CURRENT_UNIT_SYSTEM = UnitSystemDialog.BUNDLE_KEY_CURRENT_UNIT_SYSTEM;

    /**
     * Also serves as the result key, so the unit is passed in and returned under one name.
     */
    private static final String BUNDLE_KEY_CURRENT_UNIT_SYSTEM = "bundle_key_current_unit_system";

    // results
    private AppPreferences.UnitSystem unitSystem;

    @Override
    protected Intent buildResult() {
        final Intent result = new Intent();
        result.putExtra(RESULT_KEY_CURRENT_UNIT_SYSTEM, unitSystem);
        return result;
    }

    @Override
    protected void bindContent(final View rootView, final Bundle args) {
        final String[] values = new String[] {
                                         AppPreferences.UnitSystem.METRIC.describe(rootView.getContext()),
                                         AppPreferences.UnitSystem.IMPERIAL.describe(rootView.getContext())
        };
        // describe is called on this value, so a non-null unit is required.
        unitSystem = (AppPreferences.UnitSystem)args.getSerializable(BUNDLE_KEY_CURRENT_UNIT_SYSTEM);
        final String selected = unitSystem.describe(rootView.getContext());

        final NumberPicker picker = rootView.findViewById(ViewIds.unitPicker);
        NumberPickerHelper.selectPickerValue(picker, values, selected);
        // remember new selection
        picker.setOnValueChangedListener(
                new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(final NumberPicker picker, final int oldVal, final int newVal) {
                        // newVal indexes UnitSystem.values(), so the label order above has to
                        // follow the enum's declaration order. Without a change, the result keeps
                        // the initial unit.
                        unitSystem = AppPreferences.UnitSystem.values()[newVal];
                    }
                }
        );
    }
}
