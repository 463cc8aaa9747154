/*
 * Shows the current user's friends count on a navigation item. Calling refresh first calls reset,
 * which hides the value, disposes earlier subscriptions and removes any queued update. It then
 * fetches the current user's profile on the ApiManager scheduler and observes the result on the
 * main thread. Each result is posted to the view as a Runnable stored in pendingUpdate, so the
 * next reset can cancel it before it runs.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class FriendsCountItemView extends NavigationItemWithValue {

    /**
     * Owns the profile fetch subscription; reset clears it so emissions from an earlier refresh
     * are dropped.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last Runnable posted to the view, kept so reset can remove it while it is still queued.
     */
    @Nullable
    private Runnable pendingUpdate;

    public FriendsCountItemView(Context context) {
        super(context);
    }

    @Override
    public void reset() {
        hideProgressAndValue();
        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void refresh() {
        // Resetting first keeps just one fetch in flight per view.
        reset();
        disposables.add(subscribeFriendsCount());
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.navigationItemValue;
    }

    protected Disposable subscribeFriendsCount() {
        return ApiService.getInstance()
                .fetchCurrentUser()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    private void refreshAfterError() {
                        hideProgressAndValue();
                    }

                    private void showFriendsCount(UserProfileResult userProfile) {
                        // The value is set only when the friends count is not zero, through
                        // setSafeValueIfNotZero.
                        setSafeValueIfNotZero(userProfile.getFriendsCount());
                    }

                    @Override
                    public void onNext(UserProfileResult userProfile) {
                        // Looks up the value background from the current theme; -1 means the
                        // attribute did not resolve, and then the existing background is kept.
                        int backgroundRes = ThemeManager.getAttrResId(getContext(), ResourceIds.valueBackground);
                        if (backgroundRes != -1) {
                            setValueBackgroundResource(backgroundRes);
                        }
                        // The profile is captured in the lambda, and the value is written later on
                        // the view's message queue.
                        pendingUpdate = () -> showFriendsCount(userProfile);
                        post(pendingUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the progress and value are hidden, and no count is shown.
                        pendingUpdate = this::refreshAfterError;
                        post(pendingUpdate);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
