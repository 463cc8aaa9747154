/*
 * Collects a step count and a date from the user, checks the count against the vendor's minimum
 * and maximum, then sends it to the server. On save it first asks the server for a manual
 * background move on the chosen day. Depending on the answer, it either updates that move through
 * ApiService or uploads a new workout through WorkoutService. Both upload paths stamp the record
 * at noon of the chosen day, show a toast and post a sticky UpdateStepsEvent on success, keep an
 * unsynced local Workout on failure, and finish the host activity. The date text and
 * selectedYear/Month/Day are the state shared by the picker and every request builder.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.model.events.UpdateStepsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.WorkoutService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.vendor.VendorSingleton;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StepsManualEntryWrapFragment extends Fragment {

    /**
     * Holds every request subscription so that onDestroyView can cancel them together; without it,
     * results could arrive after the views are gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    @BindView(4538)
    EditText dateEditText;
    @BindView(5654)
    EditText stepsEditText;
    private Unbinder unbinder;
    /**
     * The month is zero-based, as Calendar and DatePicker use it. These fields are seeded with
     * today in onViewCreated and overwritten on each picker confirmation, so reopening the picker
     * starts on the last chosen date.
     */
    private int selectedYear, selectedMonth, selectedDay;
    /**
     * Pattern used both to write the date text and to parse it back in the request methods; it is
     * loaded in onCreateView, which runs before onViewCreated formats today's date with it.
     */
    private String dateFormat = "";

    /**
     * Opens a themed picker preset to the stored date; confirming a date goes through
     * dateSetListener.
     */
    private void showDatePicker() {
        DatePickerDialog picker = new DatePickerDialog(getActivity(),
                StyleIds.datePickerTheme, dateSetListener, selectedYear,
                selectedMonth, selectedDay);
        picker.show();
        // Bounds the selectable days between DateUtil.millisDaysAgo(29) and the current time, so a
        // future day cannot be picked.
        picker.getDatePicker().setMinDate(DateUtil.millisDaysAgo(29));
        picker.getDatePicker().setMaxDate(System.currentTimeMillis());

    }

    /**
     * Both arguments are string resource ids resolved here. The dialog has only a title and one
     * dismissing button and cannot be cancelled by touching outside it, so the user must tap the
     * button to close it.
     */
    private void showAlert(int title, int buttontext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(title))
                .setCancelable(false)
                .setNegativeButton(getResources().getString(buttontext),
                        (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Overwrites the step count of the server move that verifyExistingSteps found for the chosen
     * day, instead of creating a second one. The progress dialog opened by that check is still
     * showing and is dismissed in onComplete.
     */
    private void uploadManualSteps(UserMove move, int stepText) {

        UploadWorkoutRequest.Builder b = new UploadWorkoutRequest.Builder();
        Date date = null;
        try {
            date = DateUtil.parseDateWithPattern(dateFormat, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        // Noon (12:00:00) of the chosen day is sent as both start and end time, so time and
        // endTime carry the same string and the entry is a single instant.
        final String time = DateUtil.formatUtcWithTime(date, 12, 0, 0);
        b.steps(stepText)
                .time(time)
                .endTime(time);
        UploadWorkoutRequest req = b.build();

        Observable<UserMove> single = ApiService.getInstance()
                .updateWorkoutSteps(move, req);
        // Network work runs on ApiManager's scheduler, while callbacks run on the Android main
        // thread because they touch toasts, views and the activity.
        disposables.add(single.subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMove>() {
                    @Override
                    public void onNext(UserMove userMove) {
                        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_ADD_STEPS_SAVE_CLICKED, null);
                        ToastUtil.showCenteredToast(StepsManualEntryWrapFragment.this.getActivity(), getActivity().getString(StringIds.stepsSavedMessage));
                        // Posted sticky so that a subscriber registering after this activity
                        // closes still receives the latest event.
                        EventBus.getDefault().postSticky(new UpdateStepsEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        // Keeps the entry locally as valid but unsynced, with the same count and
                        // time as the request, so a failed call does not lose what the user typed.
                        Workout workout = new Workout.Builder()
                                .steps(stepText)
                                .time(time)
                                .endTime(time)
                                .acquisition("manual")
                                .activity("walking")
                                .type("background")
                                .valid(true)
                                .synced(false)
                                .source(DataSources.getAppName())
                                .build();
                        workout.save();
                        ApiErrorUtils.handleErrorWithRetry(e, getView(), getString(StringIds.genericErrorMessage), null);
                        // RxJava does not call onComplete after onError, so it is invoked by hand
                        // to dismiss the progress dialog and close the activity on failure too.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                        StepsManualEntryWrapFragment.this.getActivity().finish();
                    }

                    @Override
                    public void onStart() {

                    }
                }));
    }

    /**
     * Asks for at most one manual background move within the chosen day to decide between updating
     * an existing move and uploading a new one. The progress dialog opened in onStart stays up
     * through whichever upload follows and is dismissed there, or in onError here.
     */
    private void verifyExistingSteps(int stepText) {
        Map<String, String> params = new HashMap<>();
        Date date = null;
        try {
            date = DateUtil.parseDateWithPattern(dateFormat, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        // from and before span the whole chosen day, as computed by DateUtil's start-of-day and
        // end-of-day formatters.
        params.put("from", DateUtil.formatStartOfDay(date));
        params.put("before", DateUtil.formatEndOfDay(date));
        params.put("acquisitions", "manual");
        params.put("limit", String.valueOf(1));
        params.put("types", "background");
        Observable<UserMovesResult> single = ApiService.getInstance()
                .getMoves(params);
        disposables.add(single.subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMovesResult>() {

                    @Override
                    public void onStart() {
                        DialogHelper.getInstance().showProgress(getActivity());
                    }

                    @Override
                    public void onNext(UserMovesResult s) {
                        // The update path is taken when StringUtils.isNullOrEmpty reports data and
                        // either StringUtils.hasItems is false or the first move's acquisition is
                        // not "automatic". Every other result, including no data, falls through to
                        // saveManualSteps.
                        if (!StringUtils.isNullOrEmpty(s.getData()) &&
                                (!StringUtils.hasItems(s.getData()) || !"automatic".equals(s.getData().get(0).getAcquisition()))) {
                            uploadManualSteps(s.getData().get(0), stepText);
                        } else {
                            saveManualSteps(stepText);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No upload starts on this path, so the progress dialog is dismissed here
                        // and the activity stays open.
                        ErrorReporter.logException(e);
                        ApiErrorUtils.handleErrorWithRetry(e, getView(), getString(StringIds.genericErrorMessage), null);
                        DialogHelper.getInstance().dismissProgress();
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * Returns true only for counts within the inclusive VendorSingleton minimum and maximum, and
     * each side shows its own alert. For example, if the maximum were 50000, an entry of 60000
     * would show the too-high title and return false.
     */
    private boolean isStepsInRange(int stepText) {

        if (stepText < VendorSingleton.getInstance().getMinSteps()) {

            showAlert(StringIds.stepsTooLowTitle, StringIds.alertOkButton);
            return false;

        } else if (stepText > VendorSingleton.getInstance().getMaxSteps()) {

            showAlert(StringIds.stepsTooHighTitle, StringIds.alertOkButton);
            return false;

        }

        return true;
    }

    /**
     * Uploads a new manual walking workout for the chosen day; verifyExistingSteps reaches it when
     * no updatable move exists. Unlike uploadManualSteps, it sets acquisition, activity, type and
     * a fixed originId on the request itself.
     */
    public void saveManualSteps(int stepText) {

        UploadWorkoutRequest.Builder b = new UploadWorkoutRequest.Builder();
        Date date = null;
        try {
            date = DateUtil.parseDateWithPattern(dateFormat, String.valueOf(dateEditText.getText()));
        } catch (ParseException e) {
            ErrorReporter.logException(e);
        }
        final String time = DateUtil.formatUtcWithTime(date, 12, 0, 0);
        b.steps(stepText)
                .acquisition("manual")
                .activity("walking")
                .type("background")
                .time(time)
                .originId("fenveria-steps-manual")
                .endTime(time);
        UploadWorkoutRequest req = b.build();

        Observable<UserMove> single = WorkoutService.getInstance()
                .uploadWorkout(req, true);

        // Moves whose getValid is false are dropped before reaching the main thread, so they
        // produce no toast and no event. onComplete still dismisses the progress dialog and
        // finishes the activity once the stream completes.
        disposables.add(single.subscribeOn(ApiManager.getScheduler())
                .filter(UserMove::getValid)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserMove>() {
                    @Override
                    public void onNext(UserMove userMove) {
                        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.TRACK_ADD_STEPS_SAVE_CLICKED, null);
                        ToastUtil.showCenteredToast(StepsManualEntryWrapFragment.this.getActivity(), getActivity().getString(StringIds.stepsSavedMessage));
                        EventBus.getDefault().postSticky(new UpdateStepsEvent());
                    }

                    @Override
                    public void onError(Throwable e) {

                        ErrorReporter.logException(e);
                        Workout workout = new Workout.Builder()
                                .steps(stepText)
                                .time(time)
                                .endTime(time)
                                .acquisition("manual")
                                .activity("walking")
                                .type("background")
                                .valid(true)
                                .synced(false)
                                .source(DataSources.getAppName())
                                .build();
                        workout.save();
                        ApiErrorUtils.handleErrorWithRetry(e, getView(), getString(StringIds.genericErrorMessage), null);
                        // Called directly because onError ends the stream without onComplete, so
                        // the activity closes after a failed upload as well, leaving the locally
                        // saved workout behind.
                        onComplete();

                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                        StepsManualEntryWrapFragment.this.getActivity().finish();
                    }

                    @Override
                    public void onStart() {

                    }
                }));
    }

    @OnClick(4538)
    public void onOpenDateDialog(View v) {
        showDatePicker();
    }

    /**
     * Stores the confirmed date for the next opening of the picker and writes it into the date
     * field with the same pattern that the request methods later parse.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Called when the user confirms a date in the picker.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            Calendar myCalendar = Calendar.getInstance();
            myCalendar.set(selectedYear, selectedMonth, selectedDay);
            dateEditText.setText(DateUtil.formatLocalized(dateFormat, myCalendar.getTime()));
        }
    };

    @OnClick(4273)
    public void onCancel(View v) {
        getActivity().finish();
    }

    /**
     * Reads the step field, validates the count, and then starts the check for an existing move,
     * which leads to one of the two uploads.
     */
    @OnClick(5480)
    public void onSave(View v) {

        String stepStr = stepsEditText.getText().toString();
        int steps;
        if (TextUtils.isEmpty(stepStr)) {
            // -1 marks an empty field, so it goes through isStepsInRange as a value below any
            // minimum of zero or more and shows the too-low alert.
            steps = -1;
        } else {
            steps = StringUtils.parseIntOrZero(stepStr);
        }

        if (isStepsInRange(steps)) {
            verifyExistingSteps(steps);
        }

    }

    /**
     * Binds the views first, because the following lines write into dateEditText; then seeds the
     * picker state and the date field with today.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        Calendar calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        dateEditText.setText(DateUtil.formatLocalized(dateFormat, new Date()));
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before inflation so that onViewCreated and the date listener can format with it.
        dateFormat = getString(StringIds.dateFormatPattern);
        return inflater.inflate(ResourceIds3.fragmentStepsManualEntry, container, false);
    }

    /**
     * Cancels pending requests before unbinding so that no callback writes to released views; the
     * super call comes last.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        disposables.dispose();
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
        super.onDestroyView();
    }
}
