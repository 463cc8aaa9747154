/*
 * Shows, as a navigation item's value, how many coach messages a category has, with the category
 * supplied by each subclass through getGoalsCategory. Each recycle disposes the previous request
 * and any pending UI task, shows progress, and starts a catalog request on the ApiManager
 * scheduler whose results are observed on the main thread. A result or error becomes a Runnable
 * that is posted to the view and kept in currentTask, so reset can remove it before it runs.
 */
package com.ralnoto.tracker.legacy.view.coach;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public abstract class CoachGoalsCategoriesItem extends NavigationItemWithValue {
    /**
     * Holds the active catalog subscription; clear disposes it but leaves the container usable, so
     * onRecycle can subscribe again.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    @Nullable
    private Runnable currentTask;

    public CoachGoalsCategoriesItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs in the constructor body, after field initializers, so subscriptions already exists
        // when reset clears it.
        onRecycle();
    }

    protected abstract Category getGoalsCategory();

    @Override
    public void reset() {
        this.hideProgressAndValue();
        this.subscriptions.clear();
        if (this.currentTask != null) {
            this.removeCallbacks(this.currentTask);
        }

        this.currentTask = null;
    }

    @Override
    public void onRecycle() {
        this.reset();
        this.showProgress();
        this.subscriptions.add(this.subscribeToCategory());
    }

    protected Disposable subscribeToCategory() {
        return CatalogService.getInstance().getCoachMessages(this.getGoalsCategory()).subscribeOn(ApiManager.getScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<CoachMessagesResponse>() {
            @Override
            public void onNext(CoachMessagesResponse response) {
                // Inside these lambdas this is the anonymous observer, so updateCount and
                // hideProgressAndValue resolve to its private helpers below.
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.setCurrentTask(() -> {
                    this.updateCount(response);
                });
                // post defers the update to the view's message queue instead of applying it inside
                // the callback.
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.post(com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.getCurrentTask());
            }

            @Override
            public void onError(Throwable e) {
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.setCurrentTask(() -> {
                    this.hideProgressAndValue();
                });
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.post(com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.getCurrentTask());
            }

            @Override
            public void onComplete() {
            }

            private void updateCount(CoachMessagesResponse response) {
                // When hasItems accepts the data, the value becomes the number of messages, e.g. 3
                // messages pass 3 to setSafeValueIfNotZero; otherwise progress and value are
                // hidden.
                if (StringUtils.hasItems(response.getData())) {
                    com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.setSafeValueIfNotZero(response.getData().size());
                } else {
                    com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.hideProgressAndValue();
                }

            }

            private void hideProgressAndValue() {
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.hideProgressAndValue();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.item_coach_goals_category;
    }

    @Nullable
    public Runnable getCurrentTask() {
        return this.currentTask;
    }

    public void setCurrentTask(@Nullable Runnable currentTask) {
        this.currentTask = currentTask;
    }
}
