/*
 * Dashboard tile that sums the step counts of all summary items into a long and shows the plain
 * number. Tapping it schedules an export-steps task and an upload, then opens the lifestyle
 * activities screen. The subscription runs on the shared pool and delivers on the main thread, and
 * the base class disposes it on reset.
 */
package com.ralnoto.tracker.legacy.view.dashboard.tiles;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.activities.LifestyleActivitiesActivity;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.network.service.HealthDataRepository;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.tasks.factory.TaskFactory;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.sync.WorkoutUtils;
import com.ralnoto.tracker.legacy.view.dashboard.DashboardItemType;
import com.ralnoto.tracker.legacy.view.lifestyle.LifestyleCardView;
import com.ralnoto.tracker.legacy.view.lifestyle.OnCardCallback;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class StepsCardView extends LifestyleCardView {

    public StepsCardView(@NonNull Context context, OnCardCallback callback, int title) {
        super(context, DashboardItemType.STEPS, callback, title);
    }

    @Override
    protected Disposable getDisposable() {
        return HealthDataRepository.INSTANCE.getSummaries().subscribeOn(ioScheduler).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<SummariesResult>() {
            @Override
            public void onNext(final SummariesResult result) {
                // A null result posts nothing, leaving the card unchanged.
                if (result != null) {
                    final List<SummariesResult.SummaryItem> summaries = result.getData();
                    if (StringUtils.hasItems(summaries)) {
                        // Steps accumulate in a long; for example, 4000 and 6500 give 10500, shown
                        // unformatted as 10500.
                        long totalSteps = 0;
                        for (final SummariesResult.SummaryItem summary : summaries) {
                            totalSteps += summary.getSteps();
                        }

                        // A zero total counts as no data and shows the no-value text.
                        if (totalSteps != 0) {
                            postValue(String.valueOf(totalSteps));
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
        // Both jobs are scheduled before the screen starts, on every tap that reaches openDetail.
        // The base class calls openDetail only when the card is not expanded.
        TaskManager.schedule(getContext(), TaskFactory.createTask("EXPORT_STEPS_TASK"));
        WorkoutUtils.scheduleUpload();

        getContext().startActivity(new Intent(getContext(), LifestyleActivitiesActivity.class));
    }
}
