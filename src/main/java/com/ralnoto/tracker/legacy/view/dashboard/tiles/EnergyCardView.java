/*
 * Dashboard tile that totals the energy of every summary item and shows it through
 * UnitFormatter.formatOptionalValue with the view's resources, opening the lifestyle activities
 * screen on tap. Its item type is ENERGY_WORKOUTS. The subscription runs on the shared pool,
 * results arrive on the main thread, and the base class disposes the subscription on reset.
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

public class EnergyCardView extends LifestyleCardView {

    public EnergyCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.ENERGY_WORKOUTS, callback, title);
    }

    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getSummaries().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SummariesResult>() {
            @Override
            public void onNext(final SummariesResult result) {
                // A null result posts nothing, so the previous value or placeholder stays.
                if (result != null) {
                    final List<SummariesResult.SummaryItem> summaries = result.getData();
                    if (StringUtils.hasItems(summaries)) {
                        // Energy is summed across all items; for example, 250.5 and 100 give 350.5
                        // before formatting.
                        double totalEnergy = 0.0;
                        for (final SummariesResult.SummaryItem summary : summaries) {
                            totalEnergy += summary.getEnergy();
                        }

                        // A zero total counts as no data, so an all-zero list shows the no-value
                        // text instead of a formatted zero.
                        if (totalEnergy != 0.0) {
                            final String value = UnitFormatter.formatOptionalValue(totalEnergy, getResources());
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
                // Errors show the no-value text.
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
