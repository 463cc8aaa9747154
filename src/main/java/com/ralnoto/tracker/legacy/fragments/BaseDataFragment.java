/*
 * Base for fragments that load data through RxJava Observables and send the results to callbacks
 * keyed by class. onCreateView inflates the binding, creates a fresh disposable container and
 * handler map, lets the subclass register handlers, binds ButterKnife and then calls setupViews.
 * subscribeRequest runs a request on the ApiManager scheduler and delivers results on the main
 * thread. Each emitted item goes to the handler for its runtime class, and completion goes to the
 * handler for the request class. A failure resets progress, calls onRequestFailed and shows a
 * generic error whose retry reaches onRetry. onDestroyView disposes every subscription.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnoto.tracker.legacy.callbacks.ResultCallback;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.SwipeRefreshHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Hashtable;
import java.util.Map;

public abstract class BaseDataFragment<T extends ViewDataBinding> extends Fragment {

    protected T binding;
    protected CompositeDisposable disposables;
    /**
     * A Hashtable rejects null keys and values, so registering a null callback throws.
     */
    protected Map<Class<?>, ResultCallback> handlers;
    private SwipeRefreshLayout swipeRefresh;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // A new container is needed on every view creation, because onDestroyView disposes the old
        // one and a disposed container immediately disposes anything added later.
        disposables = new CompositeDisposable();
        handlers = new Hashtable<>();
        // Handlers are registered before setupViews, so requests started during setup already find
        // them.
        registerHandlers(handlers);
        unbinder = ButterKnife.bind(this, binding.getRoot());
        setupViews(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * The retry identifies the request by its class's canonical name, which is the same key given
     * to onRequestFailed.
     */
    private void onRetryClick(Class c, View v) {
        onRetry(c.getCanonicalName());
    }

    /**
     * Does nothing by default, so retry has no effect unless a subclass overrides it.
     */
    protected void onRetry(String canonicalName) {

    }

    @Override
    public void onDestroyView() {
        // Clearing first disposes the current subscriptions, and dispose then makes the container
        // refuse new ones.
        disposables.clear();
        disposables.dispose();
        super.onDestroyView();
        StringUtils.tryAccept(unbinder, Unbinder::unbind);
    }

    protected abstract int getLayoutId();

    protected void registerHandlers(Map<Class<?>, ResultCallback> handlers) {
    }

    protected abstract void setupViews(View root);

    protected void resetState() {
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * Does nothing until initSwipeRefresh has produced a layout.
     */
    protected void setRefreshEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    protected void initSwipeRefresh(View swipeRefreshLayout, SwipeRefreshLayout.OnRefreshListener listener) {
        // The helper may return null, which leaves the enable and stop methods as no-ops.
        swipeRefresh = SwipeRefreshHelper.setupSwipeRefresh(swipeRefreshLayout, listener);
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
        }
    }

    protected <K> void handleError(Throwable e, Observable<K> c, Class b) {
        resetState();
        // resetState runs before the subclass hook, so the progress dialog is already dismissed
        // when onRequestFailed runs.
        onRequestFailed(b.getCanonicalName());
        ApiErrorUtils.handleGenericError(e, binding.getRoot(), v -> onRetryClick(b, v));
    }

    protected void onRequestFailed(String canonicalName) {
        // Overrides should call super to keep the refresh spinner from staying on after a failure.
        stopRefreshing();
    }

    /**
     * For example, subscribeRequest(obs, Foo.class) that emits a Bar calls the Bar.class handler's
     * onResult, and on completion calls the Foo.class handler's onComplete.
     */
    protected <R> void subscribeRequest(Observable<R> c, Class b) {
        disposables.add(
                c.subscribeOn(ApiManager.getScheduler())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<R>() {
                            @Override
                            public void onError(Throwable e) {
                                handleError(e, c, b);
                            }

                            @Override
                            public void onNext(R r) {
                                // The lookup uses the exact runtime class, so an item whose class
                                // is a subclass of a registered class finds no handler and is
                                // dropped.
                                ResultCallback handler = handlers.get(r.getClass());
                                if (handler != null) {
                                    handler.onResult(r);
                                }
                            }

                            @Override
                            public void onComplete() {
                                ResultCallback handler = handlers.get(b);
                                if (handler != null) {
                                    handler.onComplete();
                                }
                            }
                        })
        );
    }

    protected void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    public void setTitleRes(@StringRes int id) {
        FragmentActivity act = getActivity();
        // The title is set only when the host is an AppCompatActivity that has a support action
        // bar.
        if (act != null && act instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) act).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(id);
            }
        }
    }

    protected void openSettings() {
        DialogHelper.getInstance().showProgress(getActivity());
    }

    protected void showProgressDialog() {
        DialogHelper.getInstance().showProgressDialog(getActivity(), true);
    }

    protected void showToast(int resource) {
        Toast.makeText(getActivity(), resource, Toast.LENGTH_SHORT).show();
    }
}
