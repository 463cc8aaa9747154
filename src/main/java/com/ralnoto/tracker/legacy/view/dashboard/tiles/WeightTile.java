/*
 * Dashboard card that shows the mass of the first weight entry from HealthDataRepository.
 * getDisposable subscribes on ioScheduler and delivers results on the main thread, then posts
 * either a unit-formatted value or the empty state. The returned Disposable represents that
 * subscription. Tapping the card opens BodyActivity.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.WeightsResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Card for the Dashboard which shows the first weight entry.
 */

public class WeightTile extends LifestyleCardView {

    public WeightTile(@NonNull Context context, OnCardCallback callback, int index) {
        super(context, DashboardItemType.WEIGHT, callback, index);
    }


    @Override
    protected Disposable getDisposable() {
        // Fetching runs on ioScheduler, while the callbacks run on the Android main thread so they
        // can touch the view.
        return HealthDataRepository.INSTANCE.getWeights()
                .subscribeOn(ioScheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<WeightsResult>() {
                    @Override
                    public void onNext(WeightsResult result) {
                        // Only the first element is shown; a result without items posts the empty
                        // state instead.
                        if (StringUtils.hasItems(result.getData())) {
                            String value;
                            try {
                                // The list element is cast to Weight, and any failure in that cast
                                // or in formatting lands in the catch below.
                                value = UnitFormatter.formatValueWithUnit(((Weight) result.getData().get(0)).getMass());
                            } catch (Exception e) {
                                ErrorReporter.logException(e);
                                ToastUtil.showToastResource(getContext(), StringIds.weightFormatError);
                                // On a formatting failure the error is reported and a toast shown,
                                // and then an empty string is posted through postValue rather than
                                // postEmptyValue.
                                value = "";
                            }
                            postValue(value);
                        } else {
                            postEmptyValue();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the same empty state as an empty result.
                        postEmptyValue();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Open the BodyActivity.
     */
    @Override
    protected void openDetail() {
        // Launches with the card's own context.
        getContext().startActivity(new Intent(getContext(), BodyActivity.class));
    }

}
