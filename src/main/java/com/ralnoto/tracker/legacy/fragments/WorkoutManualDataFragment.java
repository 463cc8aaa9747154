/*
 * Provides a form of manual workout fields whose text is mirrored into the hosting activity's
 * UserSession. onAttach requires the activity to be a UserSession. onCreateView fills the four
 * fields from the session, attaches a watcher per field that writes each edit back, and registers
 * as a session listener until onDestroyView. updateVisibleFields shows only the distance, ascent
 * and descent rows that the current catalog activity lists. Submit stores a TrackingState on the
 * session when the parent WorkoutTabsFragment reports it is ready to leave; cancel finishes the
 * activity.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.callbacks.UserSession;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.utils.InputValidators;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.view.share.EditTextWatcherBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WorkoutManualDataFragment extends Fragment implements View.OnClickListener, UserSession.Listener {

	private EditText primaryInput;
	private EditText decimalInput;
	private UserSession dataProvider;
	private Button submitButton;

	/**
	 * Builds the text as it would read after the edit and refuses the edit (returns "") unless it
	 * is 1–3 digits, optionally followed by a dot and up to 3 digits; returning null accepts it.
	 * For example, "12.345" and "12." pass, while "1234" and ".5" are refused. Removing the last
	 * character gives "", which does not match, so that edit is refused. If an exception is
	 * thrown, it is logged and the edit is accepted.
	 */
	private InputFilter decimalFilter = new InputFilter() {
		private CharSequence lastFiltered = null;

		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			try {
				CharSequence newInputSequence = source.subSequence(start, end);

				String current = dest.toString();

				StringBuilder builder = new StringBuilder(current);
				builder.replace(dstart, dend, newInputSequence.toString());

				lastFiltered = builder.toString(); //save our last filtered string

				String pattern = "^([0-9]{1,3})(\\.[0-9]{0,3})?$";
				Pattern regex = Pattern.compile(pattern);
				Matcher matcher = regex.matcher(lastFiltered);

				if (!matcher.matches()) return "";

			} catch (Exception e) {
				ErrorReporter.logException(e);
			}

			return null;
		}
	};

	LinearLayout distanceLayout;
	LinearLayout ascentLayout;
	LinearLayout descentLayout;

	/**
	 * Each field gets one watcher that routes by view id: ascent to setLocale, descent to
	 * setNickname, distance to setCity, primary to setAuthToken. Other ids do nothing.
	 */
	private class FieldTextWatcher extends EditTextWatcherBase {

		public FieldTextWatcher(EditText view) {
			super(view);
		}

		@Override
		public void afterTextChanged(Editable editable) {
			final int viewId = getEditText().getId();
			if (viewId == ViewIds.ascent_input) {
				dataProvider.setLocale(editable.toString());
			} else if (viewId == ViewIds.descent_input) {
				dataProvider.setNickname(editable.toString());
			} else if (viewId == ViewIds.distance_input) {
				dataProvider.setCity(editable.toString());
			} else if (viewId == ViewIds.primary_input) {
				dataProvider.setAuthToken(editable.toString());
			}
		}
	}


	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		// Throws at attach time, so a host that is not a UserSession fails immediately.
		if (activity instanceof UserSession == false) {
			throw new Error("activity should implement WorkoutManualDataProvider");
		}
		this.dataProvider = (UserSession) activity;
	}

	/**
	 * Arguments are positional. onCreateView passes the ascent, descent, distance and primary
	 * inputs, so they get getCity, getUserName, getAvatarUrl and getLocale respectively.
	 */
	private void fillFields(EditText city, EditText nickname, EditText avatar, EditText locale) {
		city.setText(dataProvider.getCity());
		nickname.setText(dataProvider.getUserName());
		avatar.setText(dataProvider.getAvatarUrl());
		locale.setText(dataProvider.getLocale());
	}


	public void onClick(View v) {
		final int id = v.getId();
		if (id == ViewIds.button_submit) {
			TrackingState state = new TrackingState();
			state.setRefer(WorkoutManualDataFragment.class);
			try {
				// The activity name is looked up by the session nickname. If no activity exists,
				// the exception is logged and the state is sent without a name.
				state.getParams().putString("activityName", LegacyDbUtils.getActivityByKey(dataProvider.getNickname()).getName());
			} catch (LegacyDbUtils.NoActivitiesException e) {
				ErrorReporter.logException(e);
			}

			// Assumes the parent fragment is a WorkoutTabsFragment; the state is stored only when
			// the parent reports ready.
			if (((WorkoutTabsFragment) getParentFragment()).isReadyToLeave()) {
				dataProvider.setTrackingState(state);
			}

		} else if (id == ViewIds.button_cancel) {
			getActivity().finish();
		}
	}

	private void clearError() {
		try {
			if (primaryInput != null) {
				primaryInput.setError(null);
			}
		} catch (Throwable e) {
			ErrorReporter.logException(e);
		}
	}

	/**
	 * An empty locale passes. Otherwise the locale is parsed as an int, with non-numbers becoming
	 * 0, and range-checked, with the error shown on the view. For example, "abc" is checked as 0.
	 */
	private boolean validateInput(@Nullable EditText view) {
		final String locale = dataProvider.getLocale();
		return TextUtils.isEmpty(locale) || InputValidators.validateRangeWithError(StringUtils.parseIntOrZero(locale), view);
	}

	@Override
	public boolean isReadyToLeave() {
		return validateInput(primaryInput);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(ResourceIds3.layout_workout_manual_input, container, false);

		setHasOptionsMenu(true);
		// Re-runs onPrepareOptionsMenu so the period and refresh actions are hidden for this page.
		getActivity().invalidateOptionsMenu();

		distanceLayout = v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.distance_layout);
		ascentLayout = v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.ascent_layout);
		descentLayout = v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.descent_layout);

		submitButton = (Button) v.findViewById(ViewIds.button_bar).findViewById(ViewIds.button_submit);
		final Button cancelButton = (Button) v.findViewById(ViewIds.button_bar).findViewById(ViewIds.button_cancel);

		final EditText cityInput = (EditText) v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.ascent_input);
		final EditText nicknameInput = (EditText) v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.descent_input);

		decimalInput = (EditText) v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.distance_input);
		// Only the distance field is limited by decimalFilter.
		decimalInput.setFilters(new InputFilter[]{decimalFilter});

		primaryInput = (EditText) v.findViewById(ViewIds.manual_input_container).findViewById(ViewIds.primary_input);


		// Filled before the watchers are attached, so the initial setText calls do not write back
		// into the session.
		fillFields(cityInput, nicknameInput, decimalInput, primaryInput);

		cityInput.addTextChangedListener(new FieldTextWatcher(cityInput));
		nicknameInput.addTextChangedListener(new FieldTextWatcher(nicknameInput));
		decimalInput.addTextChangedListener(new FieldTextWatcher(decimalInput));
		primaryInput.addTextChangedListener(new FieldTextWatcher(primaryInput));

		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Registration is undone in onDestroyView.
		dataProvider.addListener(this);

		UnitConverter.setUnitLabel(v, ViewIds.distance_unit_label, MeasureUnit.DISTANCE);
		UnitConverter.setUnitLabel(v, ViewIds.ascent_unit_label, MeasureUnit.ASCENT);
		UnitConverter.setUnitLabel(v, ViewIds.descent_unit_label, MeasureUnit.DESCENT);

		return v;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		dataProvider.removeListener(this);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		menu.findItem(ViewIds.action_period).setVisible(false);
		menu.findItem(ViewIds.action_refresh).setVisible(false);
	}

	/**
	 * Returns early when there is no view. It resolves the activity from the session nickname, or
	 * the current activity when the nickname is empty. A failed lookup leaves it null.
	 */
	public void updateVisibleFields() {
		View v = getView();
		if (v == null) return;

		CatalogActivity currentActivity = null;
		try {
			if (!StringUtils.isEmptyText(dataProvider.getNickname())) {
				currentActivity = LegacyDbUtils.getActivityByKey(dataProvider.getNickname());
			} else {
				currentActivity = LegacyDbUtils.getCurrentActivity();
			}
		} catch (LegacyDbUtils.NoActivitiesException e) {
			ErrorReporter.logException(e);
		}

		// All three rows are hidden first and then re-shown per listed value, so rows of a
		// previously selected activity do not linger.
		distanceLayout.setVisibility(View.GONE);
		ascentLayout.setVisibility(View.GONE);
		descentLayout.setVisibility(View.GONE);


		// A null activity, null values, or at most one value clears three session values. For
		// example, values ["distance"] clears them yet still shows the distance row.
		if (currentActivity == null || currentActivity.getWorkoutValues() == null || (currentActivity.getWorkoutValues() != null && currentActivity.getWorkoutValues().length <= 1)) {
			dataProvider.setCity(null);
			dataProvider.setNickname(null);
			dataProvider.setLocale(null);
		}

		// show the layouts for the values the selected activity records
		if (currentActivity != null && currentActivity.getWorkoutValues() != null) {
			for (String field : currentActivity.getWorkoutValues()) {
				switch (field) {
					case "distance":
						distanceLayout.setVisibility(View.VISIBLE);
						break;
					case "ascent":
						ascentLayout.setVisibility(View.VISIBLE);
						break;
					case "descent":
						descentLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		updateVisibleFields();
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving the page removes any error shown on the primary input; failures are only logged.
		if (!isVisibleToUser) {
			clearError();
		}
	}
}
