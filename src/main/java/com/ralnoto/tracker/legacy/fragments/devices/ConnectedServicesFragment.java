/*
 * Lists the connectable services. Each refresh fetches service connections from CatalogService off
 * the main thread and rebuilds the services list. It then appends the sign-in and health entries
 * when their settings flags are on, sorts by name and hands the list to the adapter. The loading,
 * content, error and empty views switch as the request starts, completes or fails. Choosing an
 * entry opens a detail screen with its id, name and the connected count, and the list also reloads
 * on resume and when a sticky OAuthCompletedEvent arrives.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.adapters.AppListAdapter;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.connection.ConnectionClient;
import com.ralnoto.tracker.legacy.signin.SignInClient;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.SettingsApp;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.parceler.Parcels;

public class ConnectedServicesFragment extends AbstractServiceListFragment implements AppListAdapter.AppClickListener {

    /**
     * Created in createAdapter; onNext assumes it already exists.
     */
    protected AppListAdapter<SettingsApp> adapter;

    /**
     * Set by injection only when one of the two flags is on, and onNext reads each field only
     * under its own flag.
     */
    SignInClient serviceConnection;
    ConnectionClient huaweiConnection;

    /**
     * Backing list for the adapter and for the empty-view check; it is cleared and refilled on
     * each response.
     */
    private final List<SettingsApp> services = new ArrayList<>();
    private View loadingView;
    private TextView errorView;
    /**
     * Counts connected backend services plus the sign-in service when it is connected; the health
     * entry is not added to it.
     */
    private int connectedCount = 0;

    /**
     * Case-insensitive, so "beta" and "Alpha" sort as Alpha, beta.
     */
    private Comparator<SettingsApp> nameComparator = (left, right) ->
            left.getName().compareToIgnoreCase(right.getName());

    private CatalogService serviceStore = CatalogService.getInstance();

    /**
     * Skipped while the fragment is not attached. Injection happens only when the application
     * context implements Session.
     */
    private void injectDependencies() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        if (context instanceof Session) {
            ((Session) context).storage().inject(this);
        }
    }

    private void showError(String message) {
        ApiErrorUtils.showMessageHideViewsAndRetry(getRecyclerView(), loadingView, errorView, message);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.serviceListLayout;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter starts with whatever services already holds, which is empty on first
        // creation.
        adapter = new AppListAdapter<>(getActivity());
        adapter.addApps(services);
        adapter.setClickListener(this);
        return adapter;
    }

    @Override
    protected CompositeDisposable createSubscription(ApiService apiService) {
        // Hides the list and shows progress before the request; this needs loadingView, which is
        // set in onCreateView.
        showLoading();
        // A response that fails StringUtils.hasItems is dropped by the filter, so onNext is
        // skipped and onComplete just shows the content already there.
        Disposable disposable = serviceStore.getServiceConnections(new HashMap<>())
                .filter(StringUtils::hasItems)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<List<ServiceConnectionHolder>>() {

                    private void retry(View v) {
                        ConnectedServicesFragment.this.refresh();
                    }

                    @Override
                    public void onNext(List<ServiceConnectionHolder> response) {
                        // For example, three holders, two connected and one with a null service,
                        // with sign-in enabled and connected, give a connectedCount of 3.
                        adapter.clearApps();
                        services.clear();
                        connectedCount = 0;
                        for (ServiceConnectionHolder holder : response) {
                            final ServiceDatum service = holder.getService();
                            // A holder without a service datum is skipped before counting, so it
                            // adds nothing even when connected.
                            if (service == null) {
                                continue;
                            }
                            if (holder.isConnected()) {
                                connectedCount++;
                            }
                            services.add(new SettingsApp(service.getKey(), service.getName(), service.getIcon(), holder.isConnected()));
                        }

                        if (Settings2.isSignInServiceEnabled()) {
                            // The key string serves as both the id and the icon argument of the
                            // entry.
                            int nameRes = StringIds.signInServiceKey;
                            services.add(new SettingsApp(getString(nameRes),
                                    getString(StringIds.signInServiceName), getString(nameRes), serviceConnection.isConnected()));
                            if (serviceConnection.isConnected()) {
                                connectedCount++;
                            }
                        }

                        if (Settings2.isHuaweiHealthEnabled()) {
                            int nameRes = StringIds.huaweiHealthKey;
                            services.add(new SettingsApp(getString(nameRes),
                                    getString(StringIds.huaweiHealthName), getString(nameRes), huaweiConnection.isConnected()));
                        }

                        // Sorting after the appended entries mixes them in by name instead of
                        // leaving them at the end.
                        Collections.sort(services, nameComparator);
                        adapter.addApps(services);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The progress view is hidden first, then showError replaces the list with
                        // the message.
                        showContent();
                        showError(getString(StringIds.servicesLoadError));
                        // Retry calls refresh, which disposes this subscription and starts a new
                        // one.
                        ApiErrorUtils.handleGenericError(throwable, getRecyclerView(), v -> retry(v));
                    }

                    @Override
                    public void onComplete() {
                        showContent();
                    }
                });
        // Wrapped so the base class can dispose it on the next refresh or in onDestroy.
        return new CompositeDisposable(disposable);
    }

    @StringRes
    protected int getTitleRes() {
        return StringIds.connectedServicesTitle;
    }

    @NonNull
    protected List<SettingsApp> getServices() {
        return services;
    }

    protected void showContent() {
        loadingView.setVisibility(View.GONE);
        getRecyclerView().setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // The empty view is shown with the content only when there are no items.
        setEmptyViewVisible(services.isEmpty());
    }

    protected void showLoading() {
        getRecyclerView().setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);

        // The empty view stays hidden during a load so it does not show before data arrives.
        setEmptyViewVisible(false);
    }

    @Override
    public void onAppSelected(SettingsApp service) {
        Bundle bundle = new Bundle();
        // ServiceConnectionFragment reads its count from the same "bundle_key_services_connected"
        // key.
        bundle.putString("bundle_key_service_id", service.getId());
        bundle.putString("bundle_key_service_name", service.getName());
        bundle.putInt("bundle_key_services_connected", connectedCount);
        ActivityWithArrowBack.startWithParams(getActivity(), getRequestCode(service), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection runs only when a connection client can be needed.
        if (Settings2.isSignInServiceEnabled() || Settings2.isHuaweiHealthEnabled()) {
            injectDependencies();
        }
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        loadingView = rootView.findViewById(ViewIds.loadingView);
        errorView = rootView.findViewById(ViewIds.errorText);
        TextView title = rootView.findViewById(ViewIds.titleText);
        // The title comes from getTitleRes, which subclasses may override.
        title.setText(getTitleRes());

        // After onStop unregisters, the base onResume registers again as sticky. That is how an
        // OAuthCompletedEvent posted while another activity was on top reaches this fragment.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }

        Intent intent = getActivity().getIntent();
        TrackingState trackingState = null;
        // Analytics state is optional and stays null when the extra is missing.
        Parcelable intentTrackingState = intent.getParcelableExtra("tracking state");
        if (intentTrackingState != null) {
            trackingState = (TrackingState) Parcels.unwrap(intentTrackingState);
        }

        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SETTINGS_TRACKING_DEVICES_SCREEN_CREATED, trackingState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With onViewCreated also refreshing, the first display starts two loads, and the second
        // one disposes the first.
        refresh();
    }

    public void onEventMainThread(OAuthCompletedEvent event) {
        // Removing the sticky event keeps the next sticky registration from delivering it again
        // and triggering another refresh.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        refresh();
    }

}
