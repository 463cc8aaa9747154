/*
 * Backs a RecyclerView form of measurement entries, with one of three row layouts chosen by each
 * entry's class. Each row copies what the user types back into its entry in the shared array.
 * Weight rows keep a weight, a mass and a percent in step, so that mass ≈ weight × percent / 100.
 * The weight row's three fields are held in adapter fields, and the watchers and the update
 * helpers all act on the weight row bound last. Date taps store the picked item and field first,
 * so the picker's callback knows where to write, and the last-weight request is disposed of on
 * rebind and on detach.
 */
package com.ralnoto.tracker.legacy.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.TrackerConfig;
import com.ralnoto.tracker.legacy.adapters.holders.BindingViewHolder;
import com.ralnoto.tracker.legacy.databinding.EditFieldsBinding;
import com.ralnoto.tracker.legacy.databinding.EditFormBinding;
import com.ralnoto.tracker.legacy.databinding.LayoutAddWeightValueBinding;
import com.ralnoto.tracker.legacy.holders.MetricEntry;
import com.ralnoto.tracker.legacy.holders.MetricType;
import com.ralnoto.tracker.legacy.holders.MultiTextEntry;
import com.ralnoto.tracker.legacy.holders.NoteEntry;
import com.ralnoto.tracker.legacy.holders.ScaledEntry;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Row view type 1 is a ScaledEntry (a low/high pair), type 2 is a MultiTextEntry (weight, mass and
 * percent), and every other entry uses type 0 (a value with a note).
 */
public class MeasurementAdapter extends RecyclerView.Adapter {

	/**
	 * Created on the first onCreateViewHolder from that parent's context and reused after that.
	 */
	private LayoutInflater inflater;

	/**
	 * The same array is given to the constructor and returned by getItems, so edits written here
	 * can be seen by whoever holds it.
	 */
	private final MetricEntry[] items;

	/**
	 * Read once, in the constructor; it picks the scaled or plain config bounds for hints and
	 * ranges.
	 */
	private boolean imperial;

	/**
	 * Set by showDatePicker just before the dialog opens, and read by onDateTimeSelected when a
	 * value comes back.
	 */
	private MetricEntry selectedItem;

	private EditText dateField;

	/**
	 * These three belong to the weight row bound most recently and are null until one is bound.
	 * Every weight helper reads them without a check.
	 */
	private EditText weightField;

	private EditText massField;

	private EditText percentField;

	/**
	 * Holds the last-weight requests, so that detaching from the RecyclerView can dispose of them
	 * all at once.
	 */
	private final CompositeDisposable weightRequests = new CompositeDisposable();

	/**
	 * The watcher this adapter last put on each field, so a rebind replaces it instead of adding
	 * another one for the row's earlier position.
	 */
	private final Map<EditText, TextWatcher> textWatchers = new HashMap<>();

	/**
	 * Holder for ScaledEntry rows (view type 1).
	 */
	private class DimensionHolder extends BindingViewHolder<EditFieldsBinding> {

		DimensionHolder(EditFieldsBinding binding) {
			super(binding);
		}

	}

	private class ValueHolder extends BindingViewHolder<EditFormBinding> {

		ValueHolder(EditFormBinding binding) {
			super(binding);
		}

	}

	/**
	 * Holder for MultiTextEntry rows (view type 2). It also tracks its own pending weight load.
	 */
	private class WeightHolder extends BindingViewHolder<LayoutAddWeightValueBinding> {

		/**
		 * The latest last-weight subscription for this holder. loadLastWeight removes it from the
		 * composite, which also disposes of it, before starting a new one.
		 */
		Disposable weightRequest;

		WeightHolder(LayoutAddWeightValueBinding binding) {
			super(binding);
		}

	}

	/**
	 * Runs when Enter is pressed in the mass field. It reformats the text to two decimals against
	 * getWeightRange, stores it as the entry's primary value, then derives the percent from that
	 * mass.
	 */
	private Consumer<Editable> massWatcher = new Consumer<Editable>() {
		@Override
		public void accept(Editable s) {
			// Rewriting the field here does not loop, because this consumer is an Enter-key
			// listener and not a text watcher.
			String text = UnitFormatter.formatWithPattern(s.toString(), "%.2f", getWeightRange());
			massField.setText(text);
			text = UnitFormatter.toFloatString(text);
			MultiTextEntry item = (MultiTextEntry) findItem(MetricType.WEIGHT);
			if (item != null) {
				item.setPrimary(text);
				updatePercentFromMass(text, item);

			}
		}
	};

	/**
	 * Runs when Enter is pressed in the percent field. It formats to one decimal against the
	 * config bounds, stores the result as the secondary value, then recomputes the mass from it
	 * and the stored weight (tertiary).
	 */
	private Consumer<Editable> percentWatcher = new Consumer<Editable>() {
		@Override
		public void accept(Editable s) {
			String fatPercent = UnitFormatter.formatWithPattern(s.toString(), "%.1f", new NumberUtils.DoubleRange(VendorSingleton.getInstance().getStopDurationSeconds(), VendorSingleton.getInstance().getRestDistance()));
			percentField.setText(fatPercent);
			fatPercent = UnitFormatter.toFloatString(fatPercent);

			MultiTextEntry item = (MultiTextEntry) findItem(MetricType.WEIGHT);
			if (item != null) {
				item.setSecondary(fatPercent);
				updateMassFromPercent(fatPercent, item.getTertiary(), item);
			}
		}
	};

	/**
	 * Runs when Enter is pressed in the weight field. Nothing happens while the field is blank or
	 * no weight entry exists.
	 */
	private Consumer<Editable> weightWatcher = new Consumer<Editable>() {
		@Override
		public void accept(Editable s) {
			MultiTextEntry item = (MultiTextEntry) findItem(MetricType.WEIGHT);
			// The weight is formatted to one decimal against getFatRange, and that value is stored
			// as tertiary before the mass or percent is derived from it.
			if (item != null && !StringUtils.isEmptyText(weightField.getText().toString())) {
				String text = UnitFormatter.formatWithPattern(weightField.getText().toString(), "%.1f", getFatRange());
				item.setTertiary(UnitFormatter.toFloatString(text));
				// only replace the field text when formatting changed it
				if (!text.equals(weightField.getText().toString()))
					weightField.setText(text);
				// When the mass field is filled, the percent is derived from the mass and the mass
				// is kept as entered. Only when the mass is empty is it derived from the percent.
				if (!(TextUtils.isEmpty(massField.getText()))) {
					updatePercentFromMass(massField.getText().toString(), item);
				} else if (!(TextUtils.isEmpty(percentField.getText()))) {
					updateMassFromPercent(percentField.getText().toString(), item.getTertiary(), item);
				}
			}
		}
	};

	/**
	 * Entries are not copied, and imperial is fixed for the life of this adapter.
	 */
	public MeasurementAdapter(@NonNull MetricEntry[] items) {
		this.items = items;
		imperial = TrackerApplication.getInstance().getSettings().isImperialUnits();
	}

	/**
	 * Runs on Enter in the dimension row. It formats the field to a whole number against min..max,
	 * writes it back, and stores the integer text as the entry's low text.
	 */
	private void onFirstRangeChanged(EditText view, int min, int max, int position, Editable s) throws Exception {
		String text = view.getText().toString();
		text = UnitFormatter.formatWithPattern(text, "%.0f", new NumberUtils.DoubleRange(min, max));
		view.setText(text);
		text = UnitFormatter.toIntString(text);
		((ScaledEntry) items[position]).setLowText(text);
	}

	/**
	 * Works like onFirstRangeChanged, but the formatted integer goes into the entry's high text.
	 */
	private void onSecondRangeChanged(EditText view, int min, int max, int position, Editable s) throws Exception {
		String text = view.getText().toString();
		text = UnitFormatter.formatWithPattern(text, "%.0f", new NumberUtils.DoubleRange(min, max));
		view.setText(text);
		text = UnitFormatter.toIntString(text);
		((ScaledEntry) items[position]).setHighText(text);
	}

	/**
	 * Runs on every text change. It formats with no range and stores only the integer text,
	 * leaving the field alone while the user types.
	 */
	private void onFirstValueChanged(EditText view, int position, Editable s) throws Exception {
		String text = view.getText().toString();
		text = UnitFormatter.formatWithPattern(text, "%.0f", null);
		((ScaledEntry) items[position]).setLowText(UnitFormatter.toIntString(text));
	}
	private void onSecondValueChanged(EditText view, int position, Editable s) throws Exception {
		String text = view.getText().toString();
		text = UnitFormatter.formatWithPattern(text, "%.0f", null);
		((ScaledEntry) items[position]).setHighText(UnitFormatter.toIntString(text));
	}

	/**
	 * Runs on Enter in a value row. It formats with the entry's unit label and format, writes that
	 * back, stores the float text as the note and closes the keyboard.
	 */
	private void onRangeTextChanged(EditText view, int position, Editable s) throws Exception {
		String text = view.getText().toString();
		MetricEntry entry = items[position];
		text = UnitFormatter.formatWithPattern(text, entry.getUnitLabel(), entry.getFormat());
		view.setText(text);
		// The stored note is read back from the field after setText, so it matches exactly what is
		// shown.
		text = UnitFormatter.toFloatString(view.getText().toString());
		NoteEntry item = (NoteEntry) items[position];
		item.setNote(text);
		ViewUtils.hideKeyboard(view);
	}

	/**
	 * Runs on every change. Only the stored note is updated, and the field keeps the raw input.
	 */
	private void onRangeEdited(int position, Editable s) throws Exception {
		String text = s.toString();
		MetricEntry entry = items[position];
		text = UnitFormatter.formatWithPattern(text, entry.getUnitLabel(), null);
		text = UnitFormatter.toFloatString(text);
		NoteEntry item = (NoteEntry) items[position];
		item.setNote(text);
	}

	/**
	 * Fires when the date field changes. The weight input is always enabled, but mass and percent
	 * are enabled only once a weight exists.
	 */
	private void enableSecondaryFields(Editable s) throws Exception {
		weightField.setEnabled(true);
		if (!(TextUtils.isEmpty(weightField.getText()))) {
			massField.setEnabled(true);
			percentField.setEnabled(true);
			massField.setFocusable(true);
			massField.setFocusableInTouchMode(true);
			percentField.setFocusable(true);
			percentField.setFocusableInTouchMode(true);
		}
	}

	/**
	 * Fires on each weight-field change, including the setText done by loadLastWeight. A non-empty
	 * value is stored as tertiary, while clearing the field also clears primary, secondary and
	 * both dependent fields.
	 */
	private void onWeightTextChanged(int position, EditText control, Editable s) throws Exception {
		if (!TextUtils.isEmpty(s.toString())) {
			String text = s.toString();
			text = UnitFormatter.toFloatString(text);
			MultiTextEntry item = (MultiTextEntry) items[position];
			item.setTertiary(text);
			// Here control is the row's date field, so mass and percent are enabled only when both
			// a date and a weight are present.
			if (!(TextUtils.isEmpty(control.getText()))) {
				massField.setEnabled(true);
				massField.setFocusable(true);
				massField.setFocusableInTouchMode(true);
				percentField.setEnabled(true);
				percentField.setFocusable(true);
				percentField.setFocusableInTouchMode(true);
			}
		} else {
			// Making the dependent fields unfocusable lets the click listener from updateMassHints
			// show the weight-required toast.
			MultiTextEntry item = (MultiTextEntry) items[position];
			item.setTertiary("");
			item.setPrimary("");
			item.setSecondary("");
			massField.setFocusable(false);
			massField.setFocusableInTouchMode(false);
			percentField.setFocusable(false);
			percentField.setFocusableInTouchMode(false);
			massField.setText("");
			percentField.setText("");
		}
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	/**
	 * clear() disposes of every pending weight load but keeps the composite open for later
	 * additions.
	 */
	@Override
	public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onDetachedFromRecyclerView(recyclerView);
		weightRequests.clear();
	}

	/**
	 * The ScaledEntry check comes first, so an entry matching both types gets view type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		if (items[position] instanceof ScaledEntry)
			return 1;
		else if (items[position] instanceof MultiTextEntry)
			return 2;
		else
			return 0;
	}

	/**
	 * Positions at or past the end return null, but a negative position throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public MetricEntry getItem(int position) {
		if(position < items.length)
			return items[position];
		return null;
	}

	/**
	 * Returns the first entry with this type, or null if none matches. The weight watchers depend
	 * on this to find the MultiTextEntry.
	 */
	@Nullable
	public MetricEntry findItem(@NonNull MetricType type) {
		for(MetricEntry entry : items) {
			if(entry.getMetricType() == type) {
				return entry;
			}
		}
		return null;
	}

	public MetricEntry[] getItems() {
		return items;
	}

	private void onItemClicked(int position, View v) {
		showDatePicker(v, position);
	}

	/**
	 * For example, if the picker yields 10:15 and the clock reads 09:42:37.250, then 37,250 ms is
	 * added, giving 10:15:37.250.
	 */
	private void onDateTimeSelected(Integer[] parts) throws Exception {
		Date newDate = DateUtil.dateFromParts(parts[0], parts[1], parts[2], parts[3], parts[4]);
		// the picker drops seconds and milliseconds; add the current ones back
		long msRemainder = System.currentTimeMillis() % TimeUnit.MINUTES.toMillis(1);
		// The result is also stored on selectedItem and shown in dateField, so showDatePicker must
		// run first.
		newDate.setTime(newDate.getTime() + msRemainder);
		selectedItem.setMeasuredAt(newDate);
		String label = TrackerApplication.getInstance().getString(StringIds.dateTimeFormat);
		String dateString = DateUtil.formatLocalized(label, newDate);
		dateField.setText(dateString);
	}

	/**
	 * Each field keeps at most one watcher from this adapter, even when a recycled view is rebound
	 * to another position.
	 */
	private void setTextChangeListener(EditText view, Consumer<Editable> consumer) {
		view.removeTextChangedListener(textWatchers.get(view));
		textWatchers.put(view, ViewUtils.addTextChangeListener(view, consumer));
	}

	private void bindItemClick(int position, EditText view) {
		view.setOnClickListener((v) -> { onItemClicked(position, v); });
	}

	/**
	 * Stores the field and entry for the callback. With no measured time yet, the current time is
	 * the default.
	 */
	private void showDatePicker(View view, int position) {
		dateField = (EditText)view;
		selectedItem = items[position];
		Date date;
		if (selectedItem.getMeasuredAt() != null)
			date = selectedItem.getMeasuredAt();
		else
			date = DateUtil.dateFromMillis(System.currentTimeMillis());
		DialogHelper.showDateAndTimePicker(view.getContext(), date, 0L, System.currentTimeMillis(), this::onDateTimeSelected);
	}

	/**
	 * Sets up a ScaledEntry row: the caption, the date field's click handler, and hints built from
	 * config bounds.
	 */
	private void bindDimensionHolder(DimensionHolder viewHolder, int position) {
		((EditFieldsBinding) viewHolder.getBinding()).caption.setText(items[position].getTitleRes());
		((EditFieldsBinding) viewHolder.getBinding()).rootLayout.requestFocus();
		FenveriaEditText fullInput = ((EditFieldsBinding) viewHolder.getBinding()).inputOne;
		bindItemClick(position, fullInput);
		TrackerConfig appSettings = VendorSingleton.getInstance();
		EditText lowInput = ((EditFieldsBinding) viewHolder.getBinding()).inputThree;
		// The bounds and hint for inputThree come from the weight config values, whatever the unit
		// setting.
		int min = appSettings.getMinWeightKg();
		int max = appSettings.getMaxWeightKg();
		String lowRange = "";
		try {
			// If building a hint fails, the failure is logged and a toast is shown, and the hint
			// falls back to the format with an empty range.
			lowRange = TrackerApplication.getInstance().getString(StringIds.valueRangeHint, min, max, UnitConverter.getSpeedLabel());
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			ToastUtil.showToastResource(viewHolder.itemView.getContext(), StringIds.genericError);
		}
		String text = StringUtils.getFormattedString(lowInput.getContext(), StringIds.lowValueHintFormat, lowRange);
		lowInput.setHint(text);

		EditText highInput = ((EditFieldsBinding) viewHolder.getBinding()).inputTwo;
		// For inputTwo, imperial mode uses the scaled config values and metric uses the plain
		// ones.
		int high1 = imperial ? appSettings.getMinBatteryPercentScaled() : appSettings.getMinBatteryPercent();
		int high2 = imperial ? appSettings.getRetryDelaySecondsScaled() : appSettings.getRetryDelaySeconds();
		String highRange = "";
		try {
			highRange = TrackerApplication.getInstance().getString(StringIds.valueRangeHint, high1, high2, UnitConverter.getSpeedLabel());
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			ToastUtil.showToastResource(viewHolder.itemView.getContext(), StringIds.genericError);
		}
		text = StringUtils.getFormattedString(lowInput.getContext(), StringIds.highValueHintFormat, highRange);
		highInput.setHint(text);

		// Enter in inputTwo formats against high1..high2 and stores the low text. Enter in
		// inputThree formats against min..max and stores the high text.
		Consumer<Editable> lowRangeValue = (s) -> onFirstRangeChanged(highInput, high1, high2, position, s);
		Consumer<Editable> highRangeValue = (s) -> onSecondRangeChanged(lowInput, min, max, position, s);
		Consumer<Editable> onLowValue = (s) -> onFirstValueChanged(highInput, position, s);
		Consumer<Editable> onHighValue = (s) -> onSecondValueChanged(lowInput, position, s);
		Consumer<Editable> onEdit = (s) -> {
			lowInput.setEnabled(true);
			highInput.setEnabled(true);
		};
		ViewUtils.setEnterKeyListener(highInput, lowRangeValue);
		ViewUtils.setEnterKeyListener(lowInput, highRangeValue);
		// Typing in inputTwo updates the low text and typing in inputThree the high text. A change
		// to the date field enables both inputs.
		setTextChangeListener(highInput, onLowValue);
		setTextChangeListener(lowInput, onHighValue);
		setTextChangeListener(fullInput, onEdit);
	}

	/**
	 * Sets up a value row: the caption, the date click, and a hint taken from the entry's
	 * getSelfLink.
	 */
	private void bindValueHolder(ValueHolder viewHolder, int position) {
		((EditFormBinding) viewHolder.getBinding()).middleLabel.setText(items[position].getTitleRes());
		FenveriaEditText topInput = ((EditFormBinding) viewHolder.getBinding()).firstInput;
		bindItemClick(position, topInput);
		EditText bottomInput = ((EditFormBinding) viewHolder.getBinding()).secondInput;
		MetricEntry item = getItem(position);
		if (item != null) {
			bottomInput.setHint(item.getSelfLink());
		}
		// Enter formats and stores the note. Plain typing stores it without rewriting the field,
		// and a date change enables the note field.
		Consumer<Editable> noteValue = (s) -> onRangeTextChanged(bottomInput, position, s);
		Consumer<Editable> onEdit = (s) -> onRangeEdited(position, s);
		ViewUtils.setEnterKeyListener(bottomInput, noteValue);
		setTextChangeListener(bottomInput, onEdit);
		setTextChangeListener(topInput, (s) -> bottomInput.setEnabled(true));
	}

	/**
	 * Binding a weight row repoints the adapter's three field references to this row before any
	 * load, hint or listener uses them.
	 */
	private void bindWeightHolder(WeightHolder viewHolder, int position) {

		((LayoutAddWeightValueBinding) viewHolder.getBinding()).secondLabel.setText(items[position].getTitleRes());
		weightField = ((LayoutAddWeightValueBinding) viewHolder.getBinding()).fourthInput;
		massField = ((LayoutAddWeightValueBinding) viewHolder.getBinding()).secondInput;
		percentField = ((LayoutAddWeightValueBinding) viewHolder.getBinding()).thirdInput;
		((LayoutAddWeightValueBinding) viewHolder.getBinding()).container.requestFocus();
		FenveriaEditText topInput = ((LayoutAddWeightValueBinding) viewHolder.getBinding()).firstInput;
		bindItemClick(position, topInput);
		// The loaded weight reaches the model through the weight field's text watcher, which is
		// registered further down in this method.
		loadLastWeight(viewHolder, weightField);
		updateWeightHint(viewHolder.itemView.getContext());
		updateMassHints(viewHolder.itemView.getContext());

		// Formatting and deriving run only on Enter, while plain changes are handled by the text
		// watchers below.
		ViewUtils.setEnterKeyListener(weightField, weightWatcher);
		ViewUtils.setEnterKeyListener(massField, massWatcher);
		ViewUtils.setEnterKeyListener(percentField, percentWatcher);

		Consumer<Editable> onEditField1 = (s) -> enableSecondaryFields(s);
		Consumer<Editable> onEditField4 = (s) -> onWeightTextChanged(position, topInput, s);

		setTextChangeListener(topInput, onEditField1);
		setTextChangeListener(weightField, onEditField4);
	}

	/**
	 * The holder class matches the view type, because onCreateViewHolder and this switch use the
	 * same three cases.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		int itemType = getItemViewType(position);
		switch(itemType) {
			case 1:
				bindDimensionHolder((DimensionHolder)viewHolder, position);
				break;
			case 2:
				bindWeightHolder((WeightHolder)viewHolder, position);
				break;
			default:
				bindValueHolder((ValueHolder)viewHolder, position);
				break;
		}
	}

	/**
	 * Only 1 and 2 have their own layouts, and any other view type inflates the value-row layout.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		switch(viewType) {
			case 1: {
				EditFieldsBinding view = (EditFieldsBinding)
						DataBindingUtil.inflate(inflater, ResourceIds3.rangeItemLayout, parent, false);
				return new DimensionHolder(view);
			}
			case 2: {
				LayoutAddWeightValueBinding view = (LayoutAddWeightValueBinding)
						DataBindingUtil.inflate(inflater, ResourceIds3.weightItemLayout, parent, false);
				return new WeightHolder(view);
			}
			default: {
				EditFormBinding view = (EditFormBinding)
						DataBindingUtil.inflate(inflater, ResourceIds3.valueItemLayout, parent, false);
				return new ValueHolder(view);
			}
		}
	}

	/**
	 * Fetches the latest weight dated before tomorrow and puts it in the weight field.
	 */
	private void loadLastWeight(WeightHolder viewHolder, EditText bodyMass) {
		// The previous request is removed first, which also disposes of it, so a late reply from
		// an earlier binding cannot overwrite this row.
		if (viewHolder.weightRequest != null) {
			weightRequests.remove(viewHolder.weightRequest);
		}
		Map<String, String> query = new HashMap<>();
		query.put("before", DateUtil.formatTomorrow());
		viewHolder.weightRequest = ApiService.getInstance().getWeights(query, true)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<WeightsResult>() {
					@Override
					public void onNext(WeightsResult weightsResult) {
						// Only the first returned record is checked. If it is missing or invalid,
						// the field is left as it is.
						if (!StringUtils.isNullOrEmpty(weightsResult.getData()) && ((Weight) weightsResult.getData().get(0)).getValid()) {
							double progress = ((Weight) weightsResult.getData().get(0)).getMass();
							// The unit setting is read again when the reply arrives, so a change
							// made after construction applies here.
							boolean isImperial = TrackerApplication.getInstance().getSettings().isImperialUnits();
							if (isImperial)	{
								progress = UnitConverter.kgToLb(progress);
							}
							String bestProgress = UnitFormatter.formatWithPattern(String.valueOf(progress), "%.1f", null);
							// This setText fires the weight field's watcher, which stores the
							// value as the entry's tertiary.
							bodyMass.setText(bestProgress);
						}
					}

					@Override
					public void onError(Throwable ex) {
						ErrorReporter.logException(ex);
						ApiErrorUtils.handleGenericError(ex, ((LayoutAddWeightValueBinding) viewHolder.getBinding()).container, null);
					}

					@Override
					public void onComplete() { }
				});
		weightRequests.add(viewHolder.weightRequest);
	}

	/**
	 * Bounds for the mass field. Imperial mode uses the rounded config values.
	 */
	private NumberUtils.DoubleRange getWeightRange() {
		TrackerConfig config = VendorSingleton.getInstance();
		double low = imperial ? config.getCaloriePerStepRounded() : config.getCaloriePerStep();
		double high = imperial ? config.getHydrationLimitRounded() : config.getHydrationLimit();
		NumberUtils.DoubleRange range = new NumberUtils.DoubleRange(low, high);
		return range;
	}

	/**
	 * Bounds for the weight field, which are also shown in its hint.
	 */
	private NumberUtils.DoubleRange getFatRange() {
		TrackerConfig config = VendorSingleton.getInstance();
		double min = imperial ? config.getGravityScaleRounded() : config.getGravityScale();
		double max = imperial ? config.getStrideLengthRounded() : config.getStrideLength();
		return new NumberUtils.DoubleRange(min, max);
	}

	/**
	 * If building the hint fails, the failure is logged, a toast is shown and the hint is cleared.
	 */
	private void updateWeightHint(Context context) {
		String text = "";
		try {
			double min = getFatRange().getMin();
			double max = getFatRange().getMax();
			text = TrackerApplication.getInstance().getString(StringIds.weightRangeHint, min, max, UnitConverter.getWeightUnitLabel());
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			ToastUtil.showToastResource(context, StringIds.genericError);
		}
		weightField.setHint(text);
	}

	/**
	 * Sets the mass and percent hints. The percent bounds are the same two config values that
	 * percentWatcher and updatePercentFromMass use.
	 */
	private void updateMassHints(Context context) {
		String text = "";
		try {
			double min = getWeightRange().getMin();
			double max = getWeightRange().getMax();
			text = TrackerApplication.getInstance().getString(StringIds.massRangeHint, min, max, UnitConverter.getWeightUnitLabel());
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			ToastUtil.showToastResource(context, StringIds.genericError);
		}
		massField.setHint(text);
		text = "";
		try {
			text = TrackerApplication.getInstance().getString(StringIds.percentRangeHint, Double.valueOf(VendorSingleton.getInstance().getStopDurationSeconds()), Double.valueOf(VendorSingleton.getInstance().getRestDistance()), UnitConverter.getPercentSign());
		} catch (Exception ex) {
			ErrorReporter.logException(ex);
			ToastUtil.showToastResource(context, StringIds.genericError);
		}
		percentField.setHint(text);

        // A tap on a field that cannot take focus shows the weight-required message, which happens
        // while no weight has been entered.
        View.OnClickListener onEmptyFocus = (v) -> {
            if (!(v.isFocusable())) {
                ToastUtil.showToast(TrackerApplication.getInstance(), TrackerApplication.getInstance().getString(StringIds.weightRequiredMessage));
            }
        };
        massField.setOnClickListener(onEmptyFocus);
        percentField.setOnClickListener(onEmptyFocus);

	}

	/**
	 * Callers pass the percent text first and the weight text second. Because the product is the
	 * same either way, mass = percent × weight / 100.
	 */
	private void updateMassFromPercent(String fatPercentText, String text, MultiTextEntry item) {
		if (!TextUtils.isEmpty(fatPercentText) && !StringUtils.isEmptyText(text)) {
			float weightValue = StringUtils.parseFloatOr(fatPercentText, -1);
			float fatPercent = StringUtils.parseFloatOr(text, -1);
			if (weightValue != -1 && fatPercent != -1) {
				// For example, 25 percent of 80 gives 20.0, which is shown to two decimals. A
				// value that parses to exactly -1 is treated as unparseable and skipped.
				float fat = weightValue * (fatPercent / 100f);
				String comp = String.valueOf(fat);
				comp = UnitFormatter.formatWithPattern(comp, "%.2f", getWeightRange());
				massField.setText(comp);
				item.setPrimary(String.valueOf(fat));
			}
		}
	}

	/**
	 * Derives percent = 100 × mass / weight, using the stored tertiary weight.
	 */
	private void updatePercentFromMass(String massText, MultiTextEntry item) {
		String weightText = item.getTertiary();
		if (!TextUtils.isEmpty(massText) && !StringUtils.isEmptyText(weightText)) {
			float massValue = StringUtils.parseFloatOr(massText, -1);
			float weightValue = StringUtils.parseFloatOr(weightText, -1);
			if (massValue != -1 && weightValue != -1) {
				// For example, a mass of 20 and a weight of 80 gives 25.0, which is shown to one
				// decimal against the config bounds.
				float fat = 100f * massValue / weightValue;
				String comp = String.valueOf(fat);
				comp = UnitFormatter.formatWithPattern(comp,"%.1f", new NumberUtils.DoubleRange(VendorSingleton.getInstance().getStopDurationSeconds(), VendorSingleton.getInstance().getRestDistance()));
				percentField.setText(comp);
				// The stored secondary value is the raw float text, not the text shown in the
				// field.
				item.setSecondary(String.valueOf(fat));
			}
		}
	}

	/**
	 * Sends the typed mass, or the percent if the mass is empty, through its Enter handler, so a
	 * value entered without pressing Enter is still stored. Any failure is only logged.
	 */
	public void flushPendingEdit() {
		if (massField != null) {
			if (!TextUtils.isEmpty(massField.getText().toString())) {
				try {
					massWatcher.accept(massField.getText());
				} catch (Exception ex) {
					ErrorReporter.logException(ex);
				}
			} else if (percentField != null && !TextUtils.isEmpty(percentField.getText().toString())) {
				try {
					percentWatcher.accept(percentField.getText());
				} catch (Exception ex) {
					ErrorReporter.logException(ex);
				}
			}
		}
	}

}
