/*
 * Lets the user choose a sharing scope from a picker whose entries depend on two settings flags.
 * It starts from the scope passed to create and returns the current choice in the result under the
 * same key.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.StringRes;

import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.utils.AppPreferences;
import com.ralnoto.tracker.legacy.utils.AppPreferences.ShareScope;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.ResourceIds3;

import java.util.ArrayList;
import java.util.List;

public class SharingOptionDialog extends BaseDialogFragment {

    private AppPreferences.ShareScope selectedOption;

    /**
     * newVal indexes the options list built in bindContent, which the listener lambda captures.
     */
    private void onOptionPicked(final List<AppPreferences.ShareScope> options, final NumberPicker picker,
                                final int oldVal, final int newVal) {
        selectedOption = options.get(newVal);
    }

    public static SharingOptionDialog create(ShareScope selectedSh, @StringRes int title) {
        SharingOptionDialog dialog = newInstanceFromRes(SharingOptionDialog.class, title, ResourceIds3.pickerDialog);
        // Must be non-null, because bindContent calls describe on it.
        dialog.getArguments().putSerializable("bundle_key_current_sharing_option", selectedSh);
        return dialog;
    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        data.putExtra("bundle_key_current_sharing_option", selectedOption);
        return data;
    }

    @Override
    protected void bindContent(View view, Bundle dialogArguments) {
        // The order is PRIVATE, then GROUP if enabled, then USER, then PUBLIC if enabled. For
        // example, with group off and public on the list is PRIVATE, USER, PUBLIC, so picker index
        // 1 means USER.
        List<AppPreferences.ShareScope> options = new ArrayList<>();
        options.add(AppPreferences.ShareScope.PRIVATE);

        if (Settings2.isGroupSharingEnabled()) {
            options.add(AppPreferences.ShareScope.GROUP);
        }

        options.add(AppPreferences.ShareScope.USER);

        if (Settings2.isPublicSharingEnabled()) {
            options.add(AppPreferences.ShareScope.PUBLIC);
        }

        // Labels are built from the same list in the same order, so a picker index means the same
        // entry in both.
        final String[] optionLabels = new String[options.size()];
        for (int i = 0; i < options.size(); i++) {
            optionLabels[i] = options.get(i).describe(view.getContext());
        }

        // Seeded from the arguments, so confirming without scrolling returns the starting scope.
        selectedOption = (ShareScope) dialogArguments.getSerializable("bundle_key_current_sharing_option");

        NumberPicker picker = view.findViewById(ViewIds.valuePicker);
        NumberPickerHelper.selectPickerValue(picker, optionLabels, selectedOption.describe(view.getContext()));
        picker.setOnValueChangedListener((p, oldVal, newVal) -> SharingOptionDialog.this.onOptionPicked(options, p, oldVal, newVal));
    }
}
