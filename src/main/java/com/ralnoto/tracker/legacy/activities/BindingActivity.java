package com.ralnoto.tracker.legacy.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.Model;
import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.inapp.SubscriptionCheckingEvent;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtil;

import butterknife.ButterKnife;

import de.greenrobot.event.EventBus;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen whose layout is a data-binding layout. Requests go through subscribeAndDispatch: each
 * result reaches the callback that initEventMap registered for its type.
 */
public abstract class BindingActivity<B extends ViewDataBinding> extends EventBusActivity {

    protected B binding;

    private final Map<Class<?>, ResultCallback> eventMap = new HashMap<>();
    private SwipeRefreshLayout refreshLayout;
    private boolean sessionCheckEnabled = true;

    protected abstract int getLayoutResId();

    /**
     * Runs once the binding is set.
     */
    protected abstract void initViews();

    /**
     * Registers a callback per result type. None by default.
     */
    protected void initEventMap(Map<Class<?>, ResultCallback> eventMap) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeManager.applyTheme(this);
        binding = DataBindingUtil.setContentView(this, getLayoutResId());
        // Screens with @BindView fields or @OnClick methods get them bound here.
        ButterKnife.bind(this);
        initEventMap(eventMap);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Subscribes on the io thread and hands each item to the callback registered for type, on the
     * main thread. A stream that completes with no item calls onEmptyResult; a failure calls
     * onRequestFailed with the type's canonical name.
     */
    protected void subscribeAndDispatch(Observable observable, Class<?> type) {
        final String typeName = type.getCanonicalName();
        final boolean[] received = {false};
        disposables.add(((Observable<Object>) observable)
                .compose(PagedRequests.ioToMain())
                .subscribe(item -> {
                    received[0] = true;
                    ResultCallback callback = eventMap.get(type);
                    if (callback != null) {
                        callback.onResult(item);
                    }
                }, throwable -> {
                    ErrorReporter.logException(throwable);
                    onRequestFailed(typeName);
                }, () -> {
                    if (!received[0]) {
                        onEmptyResult();
                    }
                    ResultCallback callback = eventMap.get(type);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }));
    }

    /**
     * Hides progress and offers a retry of the failed request when the device is offline, or
     * shows the error otherwise.
     */
    protected void onRequestFailed(String className) {
        onShareDone();
        stopRefreshing();
        View root = getRootView2();
        if (root != null && !ApiErrorUtils.showOfflineMessage(root)) {
            ApiErrorUtils.showSnackbar(root, null, v -> onRetry(className));
        }
    }

    /**
     * Repeats the request for the given result type. Nothing by default.
     */
    protected void onRetry(String className) {
    }

    /**
     * The request completed without any result.
     */
    protected void onEmptyResult() {
    }

    /**
     * Shows the blocking progress dialog.
     */
    protected void onShareFailed() {
        DialogHelper.getInstance().showProgress(this);
    }

    /**
     * Dismisses the progress dialog shown by onShareFailed.
     */
    protected void onShareDone() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * Pulling down the first swipe-refresh layout of the screen calls listener.
     */
    protected void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout = findRefreshLayout(getRootView2());
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(listener);
        }
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Nullable
    private static SwipeRefreshLayout findRefreshLayout(@Nullable View view) {
        if (view instanceof SwipeRefreshLayout) {
            return (SwipeRefreshLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SwipeRefreshLayout found = findRefreshLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Nullable
    protected View getRootView2() {
        return binding != null ? binding.getRoot() : null;
    }

    /**
     * Screens that handle the subscription themselves (store, membership) turn the expiry check
     * off.
     */
    protected void setSessionCheckEnabled(boolean enabled) {
        sessionCheckEnabled = enabled;
    }

    public void onEventMainThread(SubscriptionCheckingEvent event) {
        if (sessionCheckEnabled) {
            showSubscriptionDialog(event);
        }
    }

    protected void showSubscriptionDialog(SubscriptionCheckingEvent event) {
        SubscriptionHelper.handleSubscriptionExpired(this, event);
    }

    protected void showToastResId(int resId) {
        ToastUtil.showToastResource(this, resId);
    }

    protected void showToastMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    /**
     * Saves the model off the main thread; a failure is only logged.
     */
    protected void saveModelAsync(Model model) {
        disposables.add(Completable.fromAction(model::save)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, ErrorReporter::logException));
    }
}
