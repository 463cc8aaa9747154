/*
 * Gender picker dialog built on BaseDialogFragment. newInstance stores the current gender text and
 * index in the arguments. bindContent restores them into a NumberPicker and then tracks changes.
 * buildResult returns the latest pick under the same keys. The picker listener keeps the two
 * selection fields in step.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.utils.NumberPickerHelper;

public class GenderDialog extends BaseDialogFragment {

    private String selectedGender;
    private int selectedGenderId;


    /**
     * Keeps the text and the index aligned: newVal indexes genderOptions, so newVal 1 stores
     * genderOptions[1] with id 1.
     */
    private void onGenderPicked(String[] genderOptions, NumberPicker picker, int oldVal, int newVal) {
        this.selectedGender = genderOptions[newVal];
        this.selectedGenderId = newVal;
    }

    public static GenderDialog newInstance(String gender, int genderId) {
        GenderDialog dialog = BaseDialogFragment.newInstanceFromRes(GenderDialog.class,
                StringIds.genderDialogTitle, ResourceIds3.genderDialog);

        dialog.getArguments().putString("bundle_key_current_gender", gender);
        dialog.getArguments().putInt("bundle_key_current_gender_id", genderId);
        return dialog;

    }

    @Override
    protected Intent buildResult() {
        Intent data = new Intent();
        data.putExtra("bundle_key_current_gender", selectedGender);
        data.putExtra("bundle_key_current_gender_id", selectedGenderId);
        return data;
    }

    @Override
    protected void bindContent(View contentView, Bundle arguments) {
        String[] genderOptions = getActivity().getResources().getStringArray(ArrayRes2.genderOptions);

        // The fallback text is read before selectedGenderId is restored. It therefore uses the
        // field's current value, which is 0 on a fresh instance, and not the id from the
        // arguments.
        selectedGender = arguments.getString("bundle_key_current_gender", genderOptions[selectedGenderId]);
        selectedGenderId = arguments.getInt("bundle_key_current_gender_id", 0);

        NumberPicker genderPicker = (NumberPicker) contentView.findViewById(ViewIds.genderPicker);

        // The initial selection is made by matching the gender text against the options, not by
        // using the stored index.
        NumberPickerHelper.selectPickerValue(genderPicker, genderOptions, selectedGender);

        genderPicker.setOnValueChangedListener((picker, oldVal, newVal) -> onGenderPicked(genderOptions, picker, oldVal, newVal));
    }

    public int getSelectedGenderId() {
        return selectedGenderId;
    }
}
