/*
 * Edits or creates one sleep record through a form of start time, end time, time in bed (offset),
 * time asleep (duration) and an awoken count. onCreateView finds the views, then restoreSleepData
 * fills startDate and endDate from the stored record or from an eight-hour default, before
 * setupTimeViews reads them. The start and end controls each open a date picker and then a time
 * picker. Each result is clamped and passed through updateTimeLabels, which also stores
 * offsetValue and durationValue in seconds. Saving chains SleepSaveTask and then SleepSyncTask off
 * the main thread, shows a progress dialog meanwhile, and when the chain ends either closes the
 * screen or shows an offline dialog.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.sleeps.SleepUtils;
import com.ralnoto.tracker.legacy.model.db.DBSleep;
import com.ralnoto.tracker.legacy.sync.SleepSaveTask;
import com.ralnoto.tracker.legacy.sync.SleepSyncTask;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.NumberUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;

public class AddSleepFragment extends Fragment {

    /**
     * Lower bound, in seconds, used by each duration clamp in this class.
     */
    private static int sleepTimeScale;

    private TextView startTimeView, endTimeView, offsetView, durationView;
    private EditText minutesInput;
    private Button saveButton;
    private View rootView;
    private TimePickerDialog durationPicker;
    private Toast toast;
    /**
     * Start and end of the sleep; restoreSleepData sets both before any click handler can read
     * them.
     */
    private Date startDate, endDate;
    private Disposable saveDisposable;
    /**
     * Time in bed and time asleep in seconds; -1 means unset, and the label setters ignore -1.
     */
    private int durationValue = -1, offsetValue = -1;

    /**
     * Compare offset with the values (in seconds) and show error
     * - time offset should NOT be less than duration
     */
    private boolean isValidWakeTime(int offsetValue, int durationValue) {
        // An unset offset (-1) accepts any duration. A duration over the offset is rejected: the
        // label and durationValue are reset to the offset, and the picker reopens there. For
        // example, offset 28800 with duration 30000 shows 8 hours and reopens the picker at 08:00.
        if (durationValue > offsetValue && offsetValue != -1) {
            showToast(StringIds.asleepLongerThanInBed);
            setDurationLabel(offsetValue);
            if (offsetValue > 0) {
                showDurationPicker(offsetValue);
            }
            return false;
        }
        return true;
    }

    private void closeScreen() {
        getActivity().finish();
    }

    /**
     * Runs after the save chain ends. If showOfflineMessage returns false, the saved toast is
     * posted through the main-thread helper and the activity finishes. Otherwise an offline dialog
     * whose button closes the screen is shown, but only while the fragment is visible.
     */
    private void handleExit() {
        if (!ApiErrorUtils.showOfflineMessage(rootView)) {
            ToastUtil.showToastOnMainThread(StringIds.sleepSavedMessage);
            closeScreen();
        } else {
            if (isVisible()) {
                DialogHelper.getInstance().showMessageDialogWithListener(getActivity(), getString(StringIds.offlineDialogTitle), getString(StringIds.offlineDialogMessage), (dialog, which) ->
                        onDiscardConfirmed(dialog, which));
            }
        }
    }

    /**
     * True when any of the three shown values is empty; saveSleep then shows a toast instead of
     * saving.
     */
    private boolean hasEmptyFields() {
        return StringUtils.isEmptyText(offsetView.getText()) || StringUtils.isEmptyText(durationView.getText()) || StringUtils.isEmptyText(minutesInput.getText());
    }

    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        closeScreen();
    }

    private void onStartTimePicked(Integer[] date, TimePicker view, int hour, int min) {
        // The previous start is kept so its length can be reused when the new start gives an
        // impossible one.
        Date oldStartDate = startDate;
        startDate = DateUtil.dateFromParts(date[0], date[1], date[2], hour, min);

        // A start in the future is pulled back to now.
        if (DateUtil.isInFuture(startDate)) {
            startDate = new Date();
        }

        // Upper bound for the new length: seconds from the new start to now, capped at 72000, so
        // the end cannot pass the present. For example, a start 3 hours ago gives 10800.
        long minMillis = (System.currentTimeMillis() - startDate.getTime()) / 1000;
        if (minMillis > 72000L) {
            minMillis = 72000L;
        }

        // Length from the new start to the unchanged end. If it is negative or over 20 hours, the
        // old length is kept instead, so the end moves along with the start.
        int duration = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
        // 72000 seconds = 20 hours
        if (duration < 0 || duration > 72000) {
            duration = (int) ((endDate.getTime() - oldStartDate.getTime()) / 1000);
        }

        // Clamps the length to sleepTimeScale..bound and rebuilds the end as start plus length.
        // For example, an old length of 28800 with a start 3 hours ago becomes 10800, so the end
        // lands on now.
        duration = (int) new NumberUtils.DoubleRange(sleepTimeScale, minMillis).clamp(duration);
        endDate = new Date(startDate.getTime() + (long) duration * 1000);

        // Time in bed and time asleep are both set to the new length, which overwrites any
        // separately picked time asleep.
        updateTimeLabels(duration, durationValue);
    }

    /**
     * Second step after the date picker: opens a 24-hour time picker at the given hour and minute
     * 0, with adjustToDate true when the picked date is today.
     */
    private void pickStartTime(int hour, Integer[] date) throws Exception {
        boolean adjustToDate = DateUtil.isToday(date[0], date[1], date[2]);
        ViewUtils.createTimePickerDialogWithNow(getActivity(), StyleIds.timePickerTheme, (view, hourOfDay, m) -> {
            onStartTimePicked(date, view, hourOfDay, m);
        }, hour, 0, true, adjustToDate).show();
    }

    private void onEndTimePicked(Integer[] date, TimePicker view, int hour, int min) {
        // An end in the future is pulled back to now; an end before the start only shows a toast
        // and changes nothing.
        Date newEndDate = DateUtil.dateFromParts(date[0], date[1], date[2], hour, min);
        if (DateUtil.isInFuture(newEndDate)) {
            newEndDate = new Date();
        }
        int duration = (int) ((newEndDate.getTime() - startDate.getTime()) / 1000);
        if (duration < 0) {
            showToast(StringIds.endBeforeStart);
            return;
        }

        long durationLimitInMillis = (System.currentTimeMillis() - startDate.getTime()) * 1000;
        if (durationLimitInMillis > 72000L) {
            durationLimitInMillis = 72000L;
        }

        // Shift existing start date if duration is > 20 hours
        if (duration < 0 || duration > 72000) {
            // Keeps the old length and moves the start back from the new end by that amount. For
            // example, a 21-hour span with an old length of 28800 puts the start 8 hours before
            // the new end.
            duration = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
            startDate = new Date(newEndDate.getTime() - ((long) duration * 1000));
        }

        // Clamped to a range whose upper limit is at most 72000 seconds; the end is then
        // recomputed from the start, and both labels take the result.
        duration = (int) new NumberUtils.DoubleRange(sleepTimeScale, durationLimitInMillis).clamp(duration);
        endDate = new Date(startDate.getTime() + ((long)duration * 1000));

        updateTimeLabels(duration, durationValue);
    }

    /**
     * Same two-step flow as pickStartTime, with the result sent to onEndTimePicked.
     */
    private void pickEndTime(int hour, Integer[] date) throws Exception {
        boolean adjustToDate = DateUtil.isToday(date[0], date[1], date[2]);
        ViewUtils.createTimePickerDialogWithNow(getActivity(), StyleIds.timePickerTheme, (view, hourOfDay, m) -> {
            onEndTimePicked(date, view, hourOfDay, m);
        }, hour, 0, true, adjustToDate).show();
    }

    /**
     * Moves focus from the awoken field to the save button and hides the keyboard, then opens the
     * picker at the current time asleep.
     */
    private void onDurationClick(View e) {
        ViewUtils.hideKeyboard(e);
        minutesInput.clearFocus();
        getView().findViewById(ViewIds.saveButton).requestFocus();
        showDurationPicker(durationValue);
    }

    private void onSaveClicked(View v) {
        saveSleep();
    }

    private void onCancelClicked(View v) {
        closeScreen();
    }

    private void onSaveStarted(Disposable d) throws Exception {
        DialogHelper.getInstance().showProgress(getContext());
    }


    /**
     * doAfterTerminate runs this after both completion and error, so the progress dialog is always
     * dismissed and handleExit always runs.
     */
    private void onSaveFinished() throws Exception {
        DialogHelper.getInstance().dismissProgress();
        handleExit();
    }

    private void onEndTimeClick(int hour, View e) {
        ViewUtils.hideKeyboard(e);
        // The end date picker is bounded from the start instant to now; the time picker then opens
        // at the end hour captured in setupTimeViews.
        DialogHelper.showDatePicker(getActivity(), endDate, startDate.getTime(), System.currentTimeMillis(), (date) -> {
            pickEndTime(hour, date);
        });
    }

    private void onStartTimeClick(int hour, View e) {
        ViewUtils.hideKeyboard(e);
        // The start date picker allows dates from 30 days ago up to now.
        DialogHelper.showDatePicker(getActivity(), startDate, DateUtil.millisDaysAgo(30), System.currentTimeMillis(), (date) -> {
            pickStartTime(hour, date);
        });
    }

    /**
     * Only the IME send action saves. Returning true consumes every editor action, so the
     * keyboard's default handling never runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            saveSleep();
        }
        return true;
    }

    private void onMinutesFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // While focused, the soft keyboard is kept visible and the cursor sits at the end of
            // the text.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            minutesInput.setSelection(minutesInput.getText().length());
        }
    }

    private void onDurationPicked(TimePicker view, int hour, int min) {
        // The picked hours and minutes become seconds, clamped to sleepTimeScale..72000. For
        // example, 21:30 gives 77400, shows the out-of-range toast, and is treated as 72000.
        NumberUtils.DoubleRange range = new NumberUtils.DoubleRange(sleepTimeScale, 72000.0);
        int duration = (int) range.clamp(DateUtil.toSeconds(hour, min));
        if (range.isOutOfRange(DateUtil.toSeconds(hour, min))) {
            ToastUtil.showToast(getActivity(), getString(StringIds.durationOutOfRange)); // Max is 20 hours
        }
        // Stored only when it does not exceed time in bed. Otherwise isValidWakeTime resets the
        // label and reopens the picker. On success, focus moves to the awoken field.
        if (isValidWakeTime(offsetValue, duration)) {
            durationValue = duration;
            setDurationLabel(duration);
            minutesInput.requestFocus();
        }
    }

    private void saveSleep() {
        // A non-null saveDisposable means a save has started, so repeated clicks or send actions
        // are ignored. It is not cleared afterwards, so at most one save runs per fragment
        // instance.
        if (saveDisposable != null) {
            return;
        }

        if (hasEmptyFields()) {
            showToast(StringIds.fillAllFields);
            return;
        }
        ViewUtils.hideKeyboard(rootView);
        Bundle args = getArguments();
        // With no arguments the id is empty; with arguments but no SLEEP_ID key, Bundle.getString
        // gives null.
        final String id = (args != null) ? args.getString("SLEEP_ID") : "";
        final String awoken = (minutesInput.getText() != null) ? minutesInput.getText().toString() : "";

        // Saves the record, logs the click, then chains a SleepSyncTask, with work on a background
        // thread and results on the main thread via ioToMain. Emitted values are ignored and
        // errors are only logged.
        saveDisposable = new SleepSaveTask(id, offsetValue, durationValue, awoken, startDate).observe()
                .doOnNext(s -> TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_ADD_SLEEP_SAVE_CLICKED, null))
                .flatMap(result -> new SleepSyncTask(true).observe())
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(d -> onSaveStarted(d))
                .doAfterTerminate(() -> onSaveFinished())
                .subscribe(
                        // onNext
                        json -> {
                            //Nothing to do here
                        },
                        // onError
                        ErrorReporter::logException
                );
    }

    private void setupTimeViews() {
        // The start and end hours are captured once, so later picks change the dates but the
        // pickers still open at these hours.
        Calendar timeCal = Calendar.getInstance();
        timeCal.setTime(startDate);
        int startTime = timeCal.get(Calendar.HOUR_OF_DAY);
        startTimeView.setOnClickListener((e) -> onStartTimeClick(startTime, e));

        timeCal.setTime(endDate);
        int endTime = timeCal.get(Calendar.HOUR_OF_DAY);
        endTimeView.setOnClickListener((e) -> onEndTimeClick(endTime, e));
    }

    // Restore start, duration and offset times
    private void restoreSleepData() {
        Calendar endCal = null;
        Date start = null, end = null;
        int duration, offset;

        Bundle args = getArguments();
        if (args != null) {
            String id = args.getString("SLEEP_ID");
            if (id != null) {
                // Looks up the stored record by the local id. Its bed value is the time in bed and
                // its asleep value is the time asleep, both in seconds, with -1 as the fallback
                // from intOr.
                DBSleep sleep = SleepUtils.findByLocalId(id);
                if (sleep != null) {
                    start = DateUtil.parseUtcDate(sleep.getTime());
                    offset = StringUtils.intOr(sleep.getBed(), -1);
                    duration = StringUtils.intOr(sleep.getAsleep(), -1);
                    int awoken = StringUtils.intOr(sleep.getAwoken(), -1);

                    // The end is the start plus the time in bed; with no bed value, the end equals
                    // the start.
                    endCal = Calendar.getInstance();
                    endCal.setTime(start);
                    if (offset != -1) {
                        endCal.add(Calendar.SECOND, offset);
                    }
                    endDate = end = endCal.getTime();
                    startDate = start;

                    // The offset is recomputed from the dates, or set to -1. With -1,
                    // updateTimeLabels leaves the offset label empty and shows the stored time
                    // asleep instead.
                    int endValue = (offset != -1) ? (int) ((end.getTime() - startDate.getTime()) / 1000) : -1;
                    updateTimeLabels(endValue, duration);

                    if (awoken != -1) {
                        minutesInput.setText(String.valueOf(awoken));
                    }
                } else {
                    ErrorReporter.logDebug("Cannot load sleep from database!");
                }
            }
        }
        // Default for a new sleep or a record that was not found: the end comes from
        // truncateToHour and the start is 8 hours earlier, so both labels show 28800 seconds.
        if (endDate == null || startDate == null) {
            endDate = DateUtil.truncateToHour();
            startDate = DateUtil.minusHours(endDate, 8);
            int oneDefaultTime = (int) ((endDate.getTime() - startDate.getTime()) / 1000);
            updateTimeLabels(oneDefaultTime, oneDefaultTime);
        }
    }

    /**
     * Shows both times in the localized time format. The time-in-bed label gets endValue, and the
     * time-asleep label gets endValue unless it is -1, in which case duration is used. The setters
     * store what they show, so the labels and fields stay in step.
     */
    private void updateTimeLabels(int endValue, int duration) {
        String startTimeText = DateUtil.formatLocalized(getString(StringIds.timeFormat), startDate);
        String endTimeText = DateUtil.formatLocalized(getString(StringIds.timeFormat), endDate);
        startTimeView.setText(startTimeText);
        endTimeView.setText(endTimeText);
        setOffsetLabel(endValue);
        setDurationLabel(endValue == -1 ? duration : endValue);
    }

    private void setDurationLabel(int duration) {
        // Passing -1 leaves both the label and durationValue unchanged.
        if (durationView != null && duration != -1) {
            durationValue = duration;
            durationView.setText(DateUtil.formatDurationLocalized(getContext(), duration));
        }
    }

    private void setOffsetLabel(int endValue) {
        // Passing -1 leaves both the label and offsetValue unchanged.
        if (offsetView != null && endValue != -1) {
            offsetValue = endValue;
            offsetView.setText(DateUtil.formatDurationLocalized(getContext(), endValue));
        }
    }

    private void setupInputListeners() {
        minutesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the awoken count: input over the vendor maximum or longer than three
                // characters loses its last character. The setText call re-enters this watcher
                // until the value fits; for example, with a maximum of 10, typing 12 leaves 1.
                String text = s.toString();
                if (!TextUtils.isEmpty(text)) {
                    if ((Integer.parseInt(text) > VendorSingleton.getInstance().getMaxAwokenCount()) || text.length() > 3) {
                        minutesInput.setText(text.substring(0, text.length() - 1));
                        minutesInput.setSelection(minutesInput.getText().length());
                    }
                }
            }
        });

        minutesInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        minutesInput.setOnFocusChangeListener((view, hasFocus) -> onMinutesFocusChanged(view, hasFocus));
    }

    private void showDurationPicker(int duration) {
        // Splits seconds into hours and minutes, so 27000 gives 07:30 and -1 gives 00:00, which
        // opens at 00:05.
        int hour = duration / 3600;
        int min = (duration % 3600) / 60;
        // An open picker is dismissed first so that only one is shown.
        if (durationPicker != null && durationPicker.isShowing()) {
            durationPicker.dismiss();
        }
        durationPicker = ViewUtils.createTimePickerDialog(getContext(), StyleIds.timePickerTheme, (picker, hourOfDay, m) -> onDurationPicked(picker, hourOfDay, m), hour, (min == 0 && hour == 0) ? 5 : min, true); // If no duration set 00:05 for example a min duration
        durationPicker.show();
    }

    private void showToast(@StringRes int message) {

        // The previous toast is cancelled so that rapid errors replace each other instead of
        // queueing.
        if (toast != null) {
            toast.cancel();
        }

        toast = ToastUtil.showToast(getActivity(), getString(message));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.TRACK_ADD_SLEEP_SCREEN_CREATED, null);
    }

    @Override
    public void onDestroy() {
        // Disposing stops the save chain's callbacks from touching views after the fragment is
        // destroyed.
        if (saveDisposable != null) {
            saveDisposable.dispose();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds3.fragmentAddSleep, container, false);
        startTimeView = rootView.findViewById(ViewIds.startTimeText);
        endTimeView = rootView.findViewById(ViewIds.endTimeText);
        offsetView = rootView.findViewById(ViewIds.offsetText);
        durationView = rootView.findViewById(ViewIds.durationText);
        durationView.setOnClickListener(this::onDurationClick);
        minutesInput = rootView.findViewById(ViewIds.minutesInput);

        // Must run after the views it writes are found and before setupTimeViews, which reads
        // startDate and endDate.
        restoreSleepData();
        setupTimeViews();
        setupInputListeners();

        saveButton = rootView.findViewById(ViewIds.saveButton);
        saveButton.setOnClickListener(this::onSaveClicked);
        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancelClicked);

        return rootView;
    }
}
