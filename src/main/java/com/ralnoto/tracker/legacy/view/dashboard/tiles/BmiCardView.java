/*
 * Dashboard tile that shows the first BMI entry from the health data repository, formatted to two
 * decimals, and opens the body screen when tapped. getDisposable fetches on the shared pool from
 * LifestyleCardView and handles results on the Android main thread. The base class adds the
 * returned Disposable to its composite so that reset can cancel it.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.BodyActivity;
import com.ralnoto.tracker.legacy.model.beans.BMIsResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.ParseException;

public class BmiCardView extends LifestyleCardView {
    public BmiCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.BMI, callback, title);
    }

    /**
     * LifestyleCardView.activate calls this, and each emission replaces the card's value through
     * postValue or postEmptyValue.
     */
    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getBMIs().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<BMIsResult>() {
            @Override
            public void onNext(final BMIsResult results) {
                // Only the element at index 0 is read; an empty list shows the no-value text.
                if (StringUtils.hasItems(results.getData())) {
                    try {
                        postValue(UnitConverter.formatNumberTwoDecimals(results.getData().get(0).getBmi()));
                    } catch (ParseException e) {
                        // A BMI that fails to format is logged and nothing is posted, so the card
                        // keeps whatever it showed before.
                        ErrorReporter.logException(e);
                    }
                } else {
                    postEmptyValue();
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Any stream error shows the no-value text instead of a stale number.
                postEmptyValue();
            }

            @Override
            public void onComplete() {
                //ignored
            }
        });
    }

    @Override
    protected void openDetail() {
        getContext().startActivity(new Intent(getContext(), BodyActivity.class));
    }
}
