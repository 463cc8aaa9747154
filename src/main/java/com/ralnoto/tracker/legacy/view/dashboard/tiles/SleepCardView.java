/*
 * Dashboard tile that shows the asleep minutes of the first summary item as a localized duration
 * and opens the sleep screen on tap. The subscription runs on the shared pool and delivers on the
 * main thread. Values reach the card through the base class's post methods.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.activities.MeSleepActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class SleepCardView extends LifestyleCardView {

    public SleepCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.SLEEP, callback, title);
    }

    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getSummaries().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SummariesResult>() {
            @Override
            public void onNext(final SummariesResult results) {
                if (StringUtils.hasItems(results.getData())) {
                    // Only index 0 is used; a null item there maps to -1, which falls into the
                    // no-value branch below.
                    final SummariesResult.SummaryItem summary = results.getData().get(0);
                    final int minutes = summary != null ? summary.getAsleep() : -1;
                    // Both -1 and 0 show the NO_VALUE string through postValue, the same text
                    // postEmptyValue shows. For example, 0 minutes shows no value, while 420 is
                    // formatted as a duration.
                    if ((minutes == -1) || (minutes == 0)) {
                        postValue(getContext().getString(StringIds.NO_VALUE));
                    } else {
                        // The int minutes are passed as they are, with no truncation step.
                        postValue(DateUtil.formatDurationLocalized(getContext(), minutes));
                    }
                } else {
                    postEmptyValue();
                }
            }

            @Override
            public void onError(final Throwable e) {
                // Stream errors show the no-value text.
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
        getContext().startActivity(new Intent(getContext(), MeSleepActivity.class));
    }
}
