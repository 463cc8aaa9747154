/*
 * Shows the user's body history for the selected period by combining weight, body-fat, waist and
 * BMI readings into one list of table items. refresh() puts both child views into loading, zips
 * three API requests built from the same date range, and combineResults flattens them into weight,
 * waist, fat and BMI entries in that order before refreshWithItems displays them. The weights,
 * bodyData and bmis fields are replaced on every successful load. Any of the three EventBus events
 * reloads the data, and registration lasts from onResume to onStop.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.callbacks.Refreshable;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.fragments.social_challenges.SocialChallengeChartFragment;
import com.ralnoto.tracker.legacy.holders.BmiEntry;
import com.ralnoto.tracker.legacy.holders.BodyCompositionEntry;
import com.ralnoto.tracker.legacy.holders.BodyTableItem;
import com.ralnoto.tracker.legacy.holders.WaistEntry;
import com.ralnoto.tracker.legacy.holders.BodyWeightEntry;
import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyStatsHistoryFragment extends BasePeriodFragment implements Refreshable {

    private List<Weight> weights;
    private List<BodyDatum> bodyData;
    private List<BMIDatum> bmis;
    private Disposable loadSubscription;

    @Override
    protected ValueEntryFragment createHistoryFragment() {
        return BodyMeasureFragment.createWeightAndWaist();
    }

    @Override
    protected BaseHealthChartFragment createListFragment() {
        return new SocialChallengeChartFragment();
    }

    @Override
    protected SelectableListFragment createChartFragment() {
        return new DeleteEntriesFragment();
    }

    /**
     * Builds a fresh map per request from the base class's period, sending both bounds as UTC
     * strings and asking only for entries not marked deleted.
     */
    @NonNull
    private Map<String, String> buildQueryParams() {
        Map<String, String> optionsMap = new HashMap<>();
        optionsMap.put("from", DateUtil.formatUtc(getFromDate()));
        optionsMap.put("before", DateUtil.formatUtc(getBeforeDate()));
        optionsMap.put("deleted", Boolean.FALSE.toString());
        return optionsMap;
    }

    @Override
    public void refresh() {
        super.refresh();
        getChartFragment().showLoading();
        getListFragment().showLoading();
        // zip emits only once all three requests have emitted, so one failing request sends the
        // whole load to onError and nothing partial is shown.
        Disposable subscription = loadSubscription = Observable.zip(
                ApiService.getInstance().getWeights(buildQueryParams(), true).flatMap(ApiService.getInstance()::wrapWeights),
                ApiService.getInstance().getBodies(buildQueryParams()).flatMap(ApiService.getInstance()::createUserBodiesDeletable),
                ApiService.getInstance().getBmis(buildQueryParams()),
                this::combineResults
        )
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<BodyTableItem>>() {
                    @Override
                    public void onNext(List<BodyTableItem> value) {
                        refreshWithItems(value);
                    }

                    // The retry ignores the anchor view and simply reruns the whole three-request
                    // load.
                    private void retry(View anchor) {
                        refresh();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        // Both child views leave the loading state before the error is shown, so
                        // the spinner does not stay up after a failure.
                        getChartFragment().showContent();
                        getListFragment().showContent();
                        ApiErrorUtils.handleGenericError(e, getView(), v -> retry(v));
                        getChartFragment().setError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        // Registering with the base class's disposables lets the base class dispose the request;
        // each refresh adds a new subscription.
        disposables.add(subscription);

    }

    /**
     * Runs as the zip combiner upstream of observeOn, and stores the three raw lists in fields as
     * a side effect. A null envelope value or null result becomes an empty list, so the loops
     * below never see null.
     */
    private List<BodyTableItem> combineResults(NullableBox<WeightsResult> weightsResultEnvelop, NullableBox<UserBodyResult> userBodyResultEnvelop, BMIsResult bmIsResult) throws Exception {
        List<BodyTableItem> allEntries = new ArrayList<>();
        weights = weightsResultEnvelop.value != null ? StringUtils.nonNullList(weightsResultEnvelop.value.getData()) : new ArrayList<>();
        bodyData = userBodyResultEnvelop.value != null ? StringUtils.nonNullList(userBodyResultEnvelop.value.getData()) : new ArrayList<>();
        bmis = bmIsResult != null ? StringUtils.nonNullList(bmIsResult.getData()) : new ArrayList<>();
        List<BodyTableItem> weightEntries = new ArrayList<>();
        List<BodyTableItem> fatEntries = new ArrayList<>();
        BodyWeightEntry weightEntry;
        BodyTableItem fatEntry;
        double weight, bodyFat;
        String date;
        for (Weight weightDto : weights) {
            // Readings flagged invalid are dropped before any entry is built.
            if (!weightDto.getValid())
                continue;
            // Missing mass or fat mass count as 0, which decides the branch below: mass 80 with
            // fat 12 gives a linked pair, mass 80 with fat 0 gives a weight row only, and mass 0
            // gives a fat row only, even when fat is also 0.
            weight = StringUtils.doubleOr(weightDto.getMass(), 0D);
            bodyFat = StringUtils.doubleOr(weightDto.getFatMass(), 0D);
            try {
                date = formatDate(weightDto.getTime());
                weightEntry = new BodyWeightEntry(date, weightDto);
                fatEntry = new BodyCompositionEntry(date, weightDto);
                if (weight > 0 && bodyFat > 0) {
                    // The two entries point at each other so either row can reach its partner
                    // reading.
                    weightEntry.setNext(fatEntry);
                    fatEntry.setNext(weightEntry);
                    weightEntries.add(weightEntry);
                    fatEntries.add(fatEntry);
                } else if (weight > 0) {
                    weightEntries.add(weightEntry);
                } else {
                    fatEntries.add(fatEntry);
                }
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }
        }
        List<BodyTableItem> waistEntries = new ArrayList<>();
        double waist;
        WaistEntry waistEntry;
        for (BodyDatum bodyDatum : bodyData) {
            waist = StringUtils.doubleOr(bodyDatum.getWaist(), 0D);
            // Body records without a positive waist value produce no row.
            if (waist > 0) {
                try {
                    date = formatDate(bodyDatum.getTime());
                    waistEntry = new WaistEntry(date, bodyDatum);
                    waistEntries.add(waistEntry);
                } catch (ParseException e) {
                    ErrorReporter.logException(e);
                }

            }
        }
        List<BodyTableItem> bmiEntries = new ArrayList<>();
        // Every BMI record whose time formats becomes a row, with no value filter.
        for (BMIDatum bmIsDatum : bmis) {
            try {
                date = formatDate(bmIsDatum.getTime());
                BmiEntry bmiEntry = new BmiEntry(date, bmIsDatum);
                bmiEntries.add(bmiEntry);
            } catch (ParseException e) {
                ErrorReporter.logException(e);
            }

        }
        // The list order is fixed: all weights, then waists, then body fat, then BMI.
        allEntries.addAll(weightEntries);
        allEntries.addAll(waistEntries);
        allEntries.addAll(fatEntries);
        allEntries.addAll(bmiEntries);
        return allEntries;

    }

    @Override
    public void onEventMainThread(RefreshEvent refreshEvent) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky also delivers the latest sticky event of each subscribed type right away,
        // so a RefreshEvent posted while the screen was stopped still triggers a reload.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with the isRegistered check in onResume, which stops a
        // second registration.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Schedules the weight upload task each time the view is created, then records the
        // screen-open analytics event.
        TaskManager.schedule(getActivity(), TaskFactory.createTask("UPLOAD_WEIGHT_TASK"));
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.of(BodyStatsHistoryFragment.class, BodyStatsHistoryFragment.class));
    }

    public void onEventMainThread(UpdateBodyValuesEvent event) {
        refresh();
    }

    public void onEventMainThread(UpdateWeightsEvent event) {
        refresh();
    }
}
