/*
 * Shows a navigation row whose value is the user's message count. onRecycle clears any earlier
 * work through reset, then subscribes to MessageCounter's counts on the API scheduler and observes
 * them on the main thread. Each result or error is wrapped in a runnable, stored in pendingUpdate
 * and posted to the view. reset cancels the subscription and any posted runnable that has not run
 * yet, so an old result cannot land on a recycled row.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.network.service.MessageCounter;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class CountNavigationItem extends NavigationItemWithValue {

    /**
     * Holds the count subscription so reset can cancel it. clear() disposes what it holds but,
     * unlike dispose(), leaves the container usable, so onRecycle can add a new subscription
     * afterwards.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * The most recent runnable posted by the subscription. It is kept only so reset can remove it
     * from the view's queue before it runs.
     */
    @Nullable
    private Runnable pendingUpdate;

    public CountNavigationItem(Context context) {
        super(context);
        bindDividers();
    }

    /**
     * Passes the title, value and both dividers, plus the two background setters as method
     * references, to ViewUtils so one helper styles the whole row.
     */
    private void bindDividers() {
        ViewUtils.applyStyleToViews(getContext(), getTitleTextView(), getValueTextView(),
                getNotificationItemTopDivider(), getNotificationItemBottomDivider(),
                this::setBackgroundResource, this::setValueBackgroundResource);
    }

    private View getNotificationItemBottomDivider() {
        return findViewById(ViewIds.notificationItemBottomDivider);
    }

    private View getNotificationItemTopDivider() {
        return findViewById(ViewIds.notificationItemTopDivider);
    }

    @Override
    public void reset() {
        // The value is hidden first and the in-flight work is cancelled after, so nothing from the
        // previous binding can show it again.
        hideProgressAndValue();
        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void onRecycle() {
        // reset must run before the new subscription is added; clearing afterwards would dispose
        // the load just started.
        reset();
        disposables.add(loadCount());
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.countNavigationItem;
    }

    /**
     * Emissions are switched to the main thread, so the observer's callbacks can touch the view.
     * onComplete has nothing to do because each onNext already posts its own update.
     */
    protected Disposable loadCount() {
        return MessageCounter.getInstance()
                .getMessageCounts()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Count>() {
                    @Override
                    public void onNext(Count count) {
                        // The runnable is stored before it is posted so a reset in between can
                        // still find and remove it.
                        pendingUpdate = () -> showCount(count);
                        post(pendingUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the progress and value are hidden instead of leaving a stale
                        // number.
                        pendingUpdate = () -> hideValue();
                        post(pendingUpdate);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void hideValue() {
                        hideProgressAndValue();
                    }

                    private void showCount(Count count) {
                        setSafeValueIfNotZero(count.getCount());
                    }
                });
    }
}
