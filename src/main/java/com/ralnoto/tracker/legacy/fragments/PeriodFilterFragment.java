/*
 * Hosts one child fragment in a container and switches between a workouts list and four movement
 * charts by spinner position, creating each child with the current time period. Menu items change
 * the period to today, week or month and push it to the current child through ContentCallback. The
 * custom item opens SelectCustomPeriodActivity, and the range it returns arrives in
 * onTimePeriodChanged as a CUSTOM period. period and menu events are delivered only to the child
 * last shown by showFragment.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ArrayRes2;
import com.ralnoto.tracker.legacy.ColorIds;
import com.ralnoto.tracker.legacy.DimenIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.TimePeriod;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.SelectCustomPeriodActivity;
import com.ralnoto.tracker.legacy.callbacks.ContentCallback;
import com.ralnoto.tracker.legacy.callbacks.TimePeriodListener;
import com.ralnoto.tracker.legacy.databinding.FrameScrollSpinnerBinding;
import com.ralnoto.tracker.legacy.model.CustomTimePeriod;
import com.ralnoto.tracker.legacy.model.MovementParam;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;

/**
 * Shows either a list of workouts or a movement chart, chosen with a spinner, for a time period that the user
 * selects from the options menu.
 */
public class PeriodFilterFragment extends BaseDataFragment<FrameScrollSpinnerBinding> implements TimePeriodListener {

	/** Time period that is selected by the user. */
	private TimePeriod period = TimePeriod.TODAY;

	/**
	 * Set only in showFragment, to the child currently in the container.
	 */
	private ContentCallback periodFragment;

	private void showFragment(Fragment f) {
		// Replacing the container's contents discards the previous child. The new fragment must
		// implement ContentCallback because of the cast that follows.
		FragmentTransactions.commitSafely(getChildFragmentManager().beginTransaction().replace(ViewIds.fragment_container, f));
		periodFragment = (ContentCallback) f;
	}

	@Override
	protected int getLayoutId() {
		return ResourceIds3.frame_scroll_spinner;
	}

	@Override
	protected void setupViews(View view) {
		setHasOptionsMenu(true);
		ArrayAdapter<CharSequence> spinnerAdapter =
				new PeriodSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayRes2.spinner_categories));
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		binding.spinner.setAdapter(spinnerAdapter);
		binding.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				onSpinnerItemSelected(adapter, v, position, id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	public void onSpinnerItemSelected(AdapterView<?> adapter, View v, int position, long id) {
		// Spinner positions follow the order of the spinner_categories array. For example,
		// position 2 shows the duration chart for the current period, and positions outside 0 to 4
		// leave the current child in place.
		binding.spinner.setSelection(position, true);

		switch (position) {
			case 4:
				showFragment(MovementChartFragment.newInstance(MovementParam.elevation, period));
				break;
			case 3:
				showFragment(MovementChartFragment.newInstance(MovementParam.energy, period));
				break;
			case 2:
				showFragment(MovementChartFragment.newInstance(MovementParam.duration, period));
				break;
			case 1:
				showFragment(MovementChartFragment.newInstance(MovementParam.distance, period));
				break;
			case 0:
				showFragment(WorkoutsFragment.newInstance(period));
				break;
		}
	}

	@Override
	public void onTimePeriodChanged(CustomTimePeriod timePeriod) {
		// The range returned by the activity is copied onto the CUSTOM period before it is pushed
		// to the child.
		period = TimePeriod.CUSTOM;
		period.setStartMillis(timePeriod.getFrom());
		period.setEndMillis(timePeriod.getBefore());
		periodFragment.onLoaded(period);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == ViewIds.menu_today) {
			period = TimePeriod.TODAY;
			periodFragment.onLoaded(period);
		} else if (id == ViewIds.menu_week) {
			period = TimePeriod.WEEK;
			periodFragment.onLoaded(period);
		} else if (id == ViewIds.menu_month) {
			period = TimePeriod.MONTH;
			periodFragment.onLoaded(period);
		} else if (id == ViewIds.menu_custom_period) {
			// The current period's start and end are passed as the initial range for the custom
			// picker.
			SelectCustomPeriodActivity.start(getActivity(), new CustomTimePeriod(period.getStartMillis(), period.getEndMillis()));
		} else if (id == ViewIds.menu_share) {
			// The share item calls the child's onEmpty rather than changing the period.
			periodFragment.onEmpty();
		}
		// The superclass result is returned even when one of the items above has handled the
		// selection.
		return super.onOptionsItemSelected(item);
	}

	public class PeriodSpinnerAdapter extends ArrayAdapter<CharSequence> {
		PeriodSpinnerAdapter(Context context, int resource, String[] strings) {
			super(context, resource, strings);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, with convertView not reused. Its text comes
			// from the same array by position.
			View dropDownView = getLayoutInflater(null).inflate(
					android.R.layout.simple_spinner_dropdown_item, null);
			CheckedTextView textView = (CheckedTextView) dropDownView.findViewById(android.R.id.text1);
			textView.setText(getResources().getStringArray(ArrayRes2.spinner_categories)[position]);
			textView.setHeight(getResources().getDimensionPixelSize(DimenIds.spinner_item_height));
			// Only the row at the spinner's current selection gets the highlight background.
			if (position == binding.spinner.getSelectedItemPosition()) {
				dropDownView.setBackgroundColor(getResources().getColor(ColorIds.spinner_selected_background));
			}
			return dropDownView;
		}
	}
}
