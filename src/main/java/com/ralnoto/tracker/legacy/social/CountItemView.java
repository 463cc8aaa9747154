/*
 * Shows the number of new challenges as the value on a navigation item. Calling refresh first
 * calls reset, which hides the value, disposes earlier subscriptions and drops any queued update.
 * It then subscribes to the counter stream on the ApiManager scheduler and observes results on the
 * main thread. Each result is turned into a Runnable, stored in pendingUpdate and posted to the
 * view, so a later reset can still cancel an update that is queued but has not run yet.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.network.service.MessageCounter;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class CountItemView extends NavigationItemWithValue {
    /**
     * Holds the live count subscription so reset can dispose it; clear keeps the container usable
     * for the next refresh.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last Runnable posted to the view's queue, kept so removeCallbacks can cancel it; it is
     * null after reset.
     */
    @Nullable
    private Runnable pendingUpdate;

    public CountItemView(Context context) {
        super(context);
        setupValueView();
    }

    private void setupValueView() {
        // Styles only the value text view and passes setValueBackgroundResource as the callback
        // for the value background.
        ViewUtils.applyStyleToViews(getContext(), null, getValueTextView(), null, null, null,
                this::setValueBackgroundResource);
    }

    @Override
    public void reset() {
        hideProgressAndValue();
        // Disposing first stops further emissions from assigning a new pendingUpdate after the old
        // one has been removed.
        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void refresh() {
        // Resetting before subscribing means at most one count subscription is active per view.
        reset();
        disposables.add(subscribeCount());
    }

    @Override
    protected int getLayoutResId() {
        return ResourceIds3.navigationItemValue;
    }

    protected Disposable subscribeCount() {
        return MessageCounter.getInstance()
                .getNewChallengeCount()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Integer>() {
                    private void refreshAfterError() {
                        hideProgressAndValue();
                    }

                    private void refreshOnEmpty() {
                        hideProgressAndValue();
                    }

                    private void showValue(Integer count) {
                        setValue(count.toString());
                    }

                    @Override
                    public void onNext(Integer count) {
                        // A count of 0 hides the value instead of showing "0".
                        if (count == 0) {
                            pendingUpdate = this::refreshOnEmpty;
                        } else {
                            pendingUpdate = () -> showValue(count);
                        }
                        // A reference to the posted Runnable is kept in pendingUpdate so reset can
                        // remove it with removeCallbacks.
                        post(pendingUpdate);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the value and progress are hidden, the same as for an empty
                        // count.
                        pendingUpdate = this::refreshAfterError;
                        post(pendingUpdate);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
