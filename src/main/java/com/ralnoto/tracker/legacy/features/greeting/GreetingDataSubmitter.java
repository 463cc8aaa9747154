/*
 * Collects the greeting answers in static fields and uploads only what changed since the last
 * upload. Page views call the package-private setters from their saveSelection; submitPendingData
 * compares each record with a snapshot of what was last sent, stamps changed records with the
 * current UTC time and merges the resulting requests into one subscription. A failed request
 * clears its snapshot so the next call sends that record again. reset replaces all records and
 * disposes pending subscriptions, and GreetingActivity calls it when a run starts and when it
 * finishes.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.Feelings;
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum;
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.PagedRequests;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GreetingDataSubmitter {

    /**
     * Answers being edited for the lifestyle request; compared against lastSavedLifestyles on each
     * submission.
     */
    private static LifestylesDatum lifestyles = new LifestylesDatum();

    private static Feelings feelings = new Feelings((Float) null);

    /**
     * Copy of the lifestyle record as last sent; set to null after a failed upload, which by the
     * equals contract never equals the current record, so the record is sent again.
     */
    private static LifestylesDatum lastSavedLifestyles = new LifestylesDatum();

    private static Feelings lastSavedFeelings = new Feelings((Float) null);

    /**
     * Holds every submission's subscription so reset can dispose those still running.
     */
    private static CompositeDisposable disposables = new CompositeDisposable();

    static void submitPendingData(View view) {
        final List<Observable<?>> requests = new ArrayList<>();
        if (!lifestyles.equals(lastSavedLifestyles)) {
            // The time is set before taking the snapshot, so the snapshot matches the record
            // exactly and a second call with no new answers sends nothing.
            lifestyles.setTime(DateUtil.formatUtc(new Date(System.currentTimeMillis())));
            lastSavedLifestyles = new LifestylesDatum(lifestyles);
            requests.add(ApiService
                             .getInstance()
                             .uploadLifestyleAndCache(new PostLifestylesRequest.PostLifestylesRequestBuilder()
                                     .time(lifestyles.getTime())
                                     .exerciseLevel(lifestyles.getExerciseLevel())
                                     .custom(lifestyles.getCustom())
                                     .build())
                             .doOnNext(result -> {
                             })
                             .doOnError(throwable -> lastSavedLifestyles = null));
        }
        if (!feelings.equals(lastSavedFeelings)) {
            feelings.setTime(DateUtil.formatUtc(new Date(System.currentTimeMillis())));
            lastSavedFeelings = new Feelings(feelings);
            requests.add(ApiService
                             .getInstance()
                             .postFeelings(feelings)
                             .doOnNext(result -> {
                             })
                             .doOnError(throwable -> lastSavedFeelings = null));
        }
        // mergeDelayError runs both requests and reports an error only after both finish, so one
        // failure does not cancel the other; with no changes the list is empty and defaultIfEmpty
        // still emits one item before completing.
        disposables.add(Observable.mergeDelayError(requests)
                             .defaultIfEmpty(new Object())
                             .compose(PagedRequests.ioToMain())
                             .subscribeWith(new DisposableObserver<Object>() {
                                 @Override
                                 public void onComplete() {
                                 }

                                 @Override
                                 public void onError(Throwable e) {
                                     // The view may be null, as when GreetingActivity submits from
                                     // its last page.
                                     ApiErrorUtils.handleGenericError(e, view, null);
                                 }

                                 @Override
                                 public void onNext(Object result) {
                                 }
                             }));
    }

    static void setLifestyleCustom(LifestylesDatum.Custom custom) {
        GreetingDataSubmitter.lifestyles.setCustom(custom);
    }

    static void setExerciseLevel(int exerciseLevel) {
        GreetingDataSubmitter.lifestyles.setExerciseLevel(exerciseLevel);
    }

    static void setFeelingQ19(float q19) {
        GreetingDataSubmitter.feelings.setQ19(q19);
    }

    static void setFeelingQ22(float q22) {
        GreetingDataSubmitter.feelings.setQ22(q22);
    }

    static void setFeelingQ08(float q08) {
        GreetingDataSubmitter.feelings.setQ08(q08);
    }

    public static void reset() {
        // clear disposes the current subscriptions but leaves the container usable for later
        // submissions, unlike dispose.
        disposables.clear();
        lifestyles = new LifestylesDatum();
        feelings = new Feelings((Float) null);
        lastSavedLifestyles = new LifestylesDatum();
        lastSavedFeelings = new Feelings((Float) null);
    }

}
