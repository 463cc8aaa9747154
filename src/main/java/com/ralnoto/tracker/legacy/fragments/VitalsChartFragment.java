/*
 * Loads heart rate and blood pressure readings for the selected period and feeds them to a chart
 * fragment and a list fragment from BasePeriodFragment. The two requests are zipped, so nothing is
 * shown until both reply. buildVitalsPair turns the two results into chart entries and list
 * entries, and onNext hands them over. refresh shows the loading state, reloads, and schedules
 * upload tasks for both kinds of reading, while an UpdateHeartRatesEvent only reloads. Event bus
 * registration runs from onResume to onStop.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.BloodPressureEntry;
import com.ralnoto.tracker.legacy.holders.SystolicPressureEntry;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.holders.HeartrateEntry;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult;
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VitalsChartFragment extends BasePeriodFragment {

    /**
     * Replaced on every load with the heart rate data last received, or an empty list when the
     * result box held nothing.
     */
    private List<HeartrateDatum> heartRates;

    /**
     * Same as heartRates, but for blood pressure readings.
     */
    private List<BloodPressureDatum> bloodPressures;

    @Override
    protected ValueEntryFragment createHistoryFragment() {
        return VitalsEntryFragment.createAll();
    }

    /**
     * These overrides of BasePeriodFragment's factory methods supply its child fragments. The list
     * hook returns BodyTableChartFragment, which places blood pressure rows under labelled
     * headers.
     */
    @Override
    protected BaseHealthChartFragment createListFragment() {
        return new BodyTableChartFragment();
    }

    @Override
    protected SelectableListFragment createChartFragment() {
        return new DeleteRecordsFragment();
    }

    /**
     * Builds the chart entries (first) and the reversed list entries (second)
     * from the loaded heart rates and blood pressures.
     */
    private Pair<List<BodyTableItem>, List<BodyTableItem>> buildVitalsPair(
            NullableBox<HeartratesResult> heartRatesBox,
            NullableBox<BloodpressuresResult> bloodPressuresBox) throws Exception {

        List<BodyTableItem> barEntries = new ArrayList<>();
        List<BodyTableItem> listItems = new ArrayList<>();

        // An empty result box gives an empty list, so a missing reply produces no entries rather
        // than failing here.
        heartRates =
                heartRatesBox.value == null ? new ArrayList<>() :
                        StringUtils.nonNullList(
                                heartRatesBox.value.getData());

        for (HeartrateDatum next : heartRates) {
            try {
                // Only readings with a resting value become entries. A date that fails to parse is
                // logged, and only that reading is skipped.
                if (next.getResting() != null) {
                    String date = formatDate(next.getTime());
                    BodyTableItem barEntry =
                            new HeartrateEntry(date, next);
                    barEntries.add(barEntry);
                }
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }

        // The list copy is reversed, so it shows heart rates in the opposite order to the chart.
        listItems.addAll(barEntries);
        Collections.reverse(listItems);

        List<BodyTableItem> diastolic = new ArrayList<>();
        List<BodyTableItem> systolic = new ArrayList<>();

        bloodPressures =  bloodPressuresBox.value == null ? new ArrayList<>() :
                        StringUtils.nonNullList(
                                bloodPressuresBox.value.getData());

        for (BloodPressureDatum item : bloodPressures) {

            // Invalid readings are dropped. Each valid reading yields two entries that share one
            // formatted date and are linked to each other through setNext in both directions.
            if (item.getValid()) {
                try {
                    String formattedDate = formatDate(item.getTime());

                    SystolicPressureEntry
                            systolicEntry =
                            new SystolicPressureEntry(formattedDate,
                                    item);

                    BloodPressureEntry
                            diastolicEntry =
                            new BloodPressureEntry(formattedDate,
                                    item);

                    systolicEntry.setNext(diastolicEntry);
                    diastolicEntry.setNext(systolicEntry);

                    diastolic.add(systolicEntry);
                    systolic.add(diastolicEntry);
                } catch (ParseException e) {
                    ErrorReporter.logException(e);
                }

            }
        }

        // The bar list takes both groups before either is reversed, so the bars keep source order.
        // Example with heart rates h1, h2 and readings r1, r2, where A is SystolicPressureEntry and
        // B is BloodPressureEntry: bars are h1 h2 A1 A2 B1 B2, and list items are h2 h1 A2 A1 B2
        // B1.
        barEntries.addAll(diastolic);
        barEntries.addAll(systolic);

        Collections.reverse(diastolic);
        listItems.addAll(diastolic);

        Collections.reverse(systolic);
        listItems.addAll(systolic);

        return new Pair<>(barEntries, listItems);
    }

    private void loadVitals() {
        // Each call reassigns subscription and adds the new one to disposables. Each request
        // builds its own parameters from the same period bounds.
        subscription =
                Observable.zip(ApiService.getInstance().getHeartRates(buildQueryParams()).flatMap(
                        ApiService.getInstance()::wrapHeartRates),
                        ApiService.getInstance().getBloodPressures(buildQueryParams()).flatMap(
                                ApiService.getInstance()::wrapBloodPressures),
                        (hr, bp) -> {

                            // buildVitalsPair runs in the zip combiner, before observeOn moves to
                            // the main thread, so it writes only fields and touches no views.
                            // ParseExceptions are caught per reading; any other exception reaches
                            // onError.
                            return buildVitalsPair(hr, bp);
                        })
                        .subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<Pair<List<BodyTableItem>, List<BodyTableItem>>>() {
                            @Override
                            public void onNext(Pair<List<BodyTableItem>, List<BodyTableItem>> item) {
                                // The first list holds the chart entries, and the second holds the
                                // reversed list entries.
                                refreshWithItems(item.first);
                                updateListItems(item.second);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ErrorReporter.logException(e);
                                // The retry runs the full refresh, upload tasks included, and the
                                // chart fragment is put into its error state.
                                ApiErrorUtils.handleGenericError(e, getView(),
                                        view -> retry(view));
                                getChartFragment().setError(e);
                            }

                            @Override
                            public void onComplete() {

                            }

                            private void retry(View view) {
                                refresh();
                            }
                        });
        disposables.add(subscription);
    }

    protected Map<String, String> buildQueryParams() {
        Map<String, String> params = new HashMap<>();
        // Both dates come from the period bounds and are formatted in UTC. The query always sets
        // deleted to false.
        params.put("from", DateUtil.formatUtc(getFromDate()));
        params.put("before", DateUtil.formatUtc(getBeforeDate()));
        params.put("deleted", Boolean.FALSE.toString());
        return params;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Loading is shown before the request starts. The upload tasks are scheduled after the
        // load begins, so this load does not wait for them.
        getChartFragment().showLoading();
        loadVitals();
        TaskManager.scheduleAll(
                TrackerApplication.getInstance(),
                TaskFactory.createTask("UPLOAD_BLOOD_PRESSURE_TASK"),
                TaskFactory.createTask("UPLOAD_HEART_RATES_TASK"));
    }

    @Override
    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check stops a resume after a pause, while still registered, from registering again;
        // onStop unregisters.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records a screen-open analytics event each time the view is created.
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(VitalsChartFragment.class, VitalsChartFragment.class));
    }

    /**
     * Reloads without the loading state or the upload tasks that refresh adds.
     */
    public void onEventMainThread(UpdateHeartRatesEvent event) {
        loadVitals();
    }
}
