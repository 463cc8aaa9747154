/*
 * Dashboard tile that adds up the distance of every summary item the repository returns, shows the
 * total with its unit, and opens the lifestyle activities screen when tapped. The subscription
 * runs on the shared pool and delivers on the main thread. The base class owns the returned
 * Disposable and disposes it on reset.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.UnitFormatter;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DistanceCardView extends LifestyleCardView {

    public DistanceCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.DISTANCE, callback, title);
    }

    @Override
    protected Disposable getDisposable() {
        // Each onNext result replaces the displayed value.
        return HealthDataRepository.INSTANCE.getSummaries().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SummariesResult>() {
            @Override
            public void onNext(final SummariesResult result) {
                // A null result posts nothing, so the card keeps its current state.
                if (result != null) {
                    final List<SummariesResult.SummaryItem> summaries = result.getData();
                    if (StringUtils.hasItems(summaries)) {
                        // The total covers all items; for example, 1.2 and 3.4 give 4.6 before
                        // formatting.
                        double totalDistance = 0.0;
                        for (final SummariesResult.SummaryItem summary : summaries) {
                            totalDistance += summary.getDistance();
                        }

                        // A total of exactly zero, including a list whose items are all zero,
                        // counts as no data and shows the no-value text.
                        if (totalDistance != 0.0) {
                            final String value = UnitFormatter.formatDistanceWithUnit(totalDistance);
                            postValue(value);
                        } else {
                            postEmptyValue();
                        }
                    } else {
                        postEmptyValue();
                    }
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Errors fall back to the no-value text.
                postEmptyValue();
            }

            @Override
            public void onComplete() {
                // ignored
            }
        });
    }

    @Override
    protected void openDetail() {
        getContext().startActivity(new Intent(getContext(), LifestyleActivitiesActivity.class));
    }
}
