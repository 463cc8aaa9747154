/*
 * Dashboard tile that shows the duration of the first summary item whose duration is non-zero,
 * formatted by DateUtil for the card's context, and opens the lifestyle activities screen on tap.
 * Unlike the distance, elevation, energy and steps tiles, it picks one item instead of summing
 * them. Results are handled on the main thread and reach the card through the base class's post
 * methods.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class DurationCardView extends LifestyleCardView {

    public DurationCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.DURATION, callback, title);
    }

    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getSummaries().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SummariesResult>() {
            @Override
            public void onNext(final SummariesResult result) {
                if (result != null) {
                    final List<SummariesResult.SummaryItem> summaries = result.getData();
                    if (StringUtils.hasItems(summaries)) {
                        // Items are scanned in list order, and the first non-zero duration wins;
                        // the early return skips the empty fallback. For example, durations 0, 45
                        // and 30 show 45.
                        for (final SummariesResult.SummaryItem summary : summaries) {
                            if (summary.getDuration() != 0.0) {
                                // The double is truncated to a long before formatting, so 45.9
                                // becomes 45.
                                String value = DateUtil.formatDurationLocalized(getContext(), summary.getDuration().longValue());
                                postValue(value);
                                return;
                            }
                        }
                    }
                    // This runs when the list is empty or every duration is zero; a null result
                    // skips it and posts nothing.
                    postEmptyValue();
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
