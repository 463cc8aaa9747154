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
import com.ralnoto.tracker.legacy.utils.Values;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import f.b.e0.b.a;
import f.b.f0.b_2;
import f.b.f0.c_2;
import f.b.k0.d_2;

/**
 * Row that shows a progress indicator, then the number of coach messages for getGoalsCategory().
 * On an error or empty data it shows no value.
 */
public abstract class CoachGoalsCategoriesItem extends NavigationItemWithValue {
    private final b_2 subscriptions = new b_2();
    @Nullable
    private Runnable currentTask;

    public CoachGoalsCategoriesItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loading starts in the constructor, so getGoalsCategory() runs before subclass fields are
        // initialised and must not read them.
        onRecycle();
    }

    protected abstract Category getGoalsCategory();

    /**
     * The posted task is removed as well. A response from an earlier request that was delivered
     * but has not run yet then cannot update this reused view.
     */
    @Override
    public void reset() {
        this.hideProgressAndValue();
        this.subscriptions.e();
        if (this.currentTask != null) {
            this.removeCallbacks(this.currentTask);
        }

        this.currentTask = null;
    }

    @Override
    public void onRecycle() {
        // Reset comes first, so the pending task of a previous bind is dropped before the new
        // request starts.
        this.reset();
        this.showProgress();
        this.subscriptions.b(this.subscribeToCategory());
    }

    /**
     * Results are posted to the view's queue. currentTask keeps the latest posted task so reset()
     * can remove it.
     */
    protected c_2 subscribeToCategory() {
        return CatalogService.getInstance().getCoachMessages(this.getGoalsCategory()).subscribeOn(ApiManager.getScheduler()).observeOn(a.a()).subscribeWith(new d_2<CoachMessagesResponse>() {
            @Override
            public void onNext(CoachMessagesResponse response) {
                com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.setCurrentTask(() -> {
                    this.updateCount(response);
                });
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
                // Missing or empty data hides the count. Otherwise the count is the list size,
                // e.g. three messages show 3.
                if (Values.hasItems(response.getData())) {
                    com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.setSafeValueIfNotZero(response.getData().size());
                } else {
                    com.ralnoto.tracker.legacy.view.coach.CoachGoalsCategoriesItem.this.hideProgressAndValue();
                }

            }

            // Forwards to the view's own method, so the lambda in onError can call it through
            // this.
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
