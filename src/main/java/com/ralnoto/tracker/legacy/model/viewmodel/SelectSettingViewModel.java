/*
 * Drives a select-type setting row. A click collects the option names of the parameter and opens a
 * string picker preselected with the current name. The picker is targeted at the host fragment
 * with REQUEST_CODE_PICKER, and the parameter name goes into a bundle under
 * BUNDLE_KEY_PARAMETER_NAME, so the fragment can tell which setting a result belongs to.
 */
package com.ralnoto.tracker.legacy.model.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.dialogs.StringPickerDialog;
import com.ralnoto.tracker.legacy.model.beans.Option;
import com.ralnoto.tracker.legacy.model.beans.Parameter;

import java.util.ArrayList;
import java.util.List;

public class SelectSettingViewModel extends BaseSettingViewModel<String> {

	public static final String BUNDLE_KEY_PARAMETER_NAME = "bundle_key_parameter_id";
	public static final int REQUEST_CODE_PICKER = 1;
	Fragment mFragment;

	public SelectSettingViewModel(Parameter parameter, Fragment fragment) {
		super(parameter);
		this.mFragment = fragment;
	}

	public View.OnClickListener getClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Names are copied in option order, so the picker's list matches the order of
				// getOptions.
				List<String> optionNames = new ArrayList<>();
				for (Option option : mParameter.getOptions()) {
					optionNames.add(option.getName());
				}
				Bundle bundle = new Bundle();
				bundle.putString(BUNDLE_KEY_PARAMETER_NAME, mParameter.getName());
				final StringPickerDialog dialog = StringPickerDialog.create(getValue(), optionNames.toArray(new String[optionNames.size()]), bundle, mParameter.getName());
				// The target fragment and request code route the picker's result back to
				// mFragment.
				dialog.setTargetFragment(mFragment, REQUEST_CODE_PICKER);
				dialog.show(mFragment.getFragmentManager().beginTransaction(), dialog.getClass().getSimpleName());
			}
		};
	}

	@Override
	@Bindable
	public String getValue() {
		// Shows the name of the option whose value equals the parameter default. For example, with
		// default "2" and options (Low,"1") and (High,"2"), it returns "High". It returns null
		// when no option matches.
		for (Option option : mParameter.getOptions()){
			if (mParameter.getDefault().equals(option.getValue())){
				return option.getName();
			}
		}
		return null;
	}
}
