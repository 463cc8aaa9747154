/*
 * Dashboard card that shows a workout count taken from the health summaries in
 * HealthDataRepository. Loading runs on ioScheduler and the result is handled on the main thread.
 * The first summary with a non-zero workout count is posted as text. A list with no such item, or
 * a failed load, shows the empty state, and tapping the card opens LifestyleActivitiesActivity.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Card for the Dashboard which shows the number of workouts.
 */

public class WorkoutsTile extends LifestyleCardView {

    public WorkoutsTile(@NonNull Context context, OnCardCallback callback, int index) {
        super(context, DashboardItemType.NUMBER_OF_WORKOUTS, callback, index);
    }


    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getSummaries()
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SummariesResult>() {
                    @Override
                    public void onNext(SummariesResult summaries) {
                        // A null result posts neither a value nor the empty state, so the tile
                        // keeps whatever it showed before.
                        if (summaries != null) {
                            List<SummariesResult.SummaryItem> data = summaries.getData();
                            if (StringUtils.hasItems(data)) {
                                // Show the first summary that has any workouts.
                                for (SummariesResult.SummaryItem item : data) {
                                    // Zero counts are skipped. For example, counts [0, 0, 5, 3]
                                    // post "5", and the return stops the fall-through to the empty
                                    // state. All zeros post the empty state.
                                    if (item.getWorkouts() != 0) {
                                        postValue(String.valueOf(item.getWorkouts()));
                                        return;
                                    }
                                }
                            }
                            postEmptyValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Load errors show the empty state instead of a stale count.
                        postEmptyValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Open the LifestyleActivitiesActivity.
     */
    @Override
    protected void openDetail() {
        // Started from the card's context, with no extras.
        getContext().startActivity(new Intent(getContext(), LifestyleActivitiesActivity.class));
    }

}
