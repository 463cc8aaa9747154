/*
 * Displays one external service together with the user's connection to it, and drives that
 * connection through its lifecycle against the API: create, initiate, authorize, complete, update
 * settings, pull data and delete. Each button click goes through onClick to a method that shows a
 * progress dialog, runs an ApiService observable on ApiManager's scheduler, observes the result on
 * the main thread and adds the subscription to the shared CompositeDisposable. Results replace the
 * connection field through setConnection and are redrawn by showConnectionState. The result of the
 * authorization page returns through onActivityResult, and onResume reloads the connection as
 * well. The disposable container exists only between onViewCreated and onDestroyView, so every
 * network call must run inside that window.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.ralnoto.tracker.legacy.BindingVariables;
import com.ralnoto.tracker.legacy.LayoutIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.activities.ConnectionWebViewActivity;
import com.ralnoto.tracker.legacy.common.custom_tabs.CustomTabsHelper;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.analytics.events.UserAction;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.BaseChallengeFragment;
import com.ralnoto.tracker.legacy.adapters.MovesAppConnectionStore;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.databinding.ActionButtonsBinding;
import com.ralnoto.tracker.legacy.i18n.locale.AppLocale;
import com.ralnoto.tracker.legacy.model.ServiceConnectionHolder;
import com.ralnoto.tracker.legacy.model.beans.ConnectionDatum;
import com.ralnoto.tracker.legacy.model.beans.ConnectionStatus;
import com.ralnoto.tracker.legacy.model.beans.InitConnectionResult;
import com.ralnoto.tracker.legacy.model.beans.Option;
import com.ralnoto.tracker.legacy.model.beans.Parameter;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.model.beans.UserConnectionsResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.viewmodel.BaseSettingViewModel;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUtils;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.SettingViewFactory;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Shows a service connection and lets the user connect, update, refresh or revoke it.
 */
public class ExternalServiceConnectionFragment extends BaseChallengeFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back by getServiceName, the two load methods,
     * notifyServicesChanged and onClick.
     */
    private static final String ARG_KEY_SERVICE_ID = "bundle_key_service_id";
    private static final String ARG_KEY_SERVICE_NAME = "bundle_key_service_name";
    private static final String ARG_KEY_SERVICES_CONNECTED = "bundle_key_services_connected";
    /**
     * Keys read from the result intent of a selection screen: the chosen option name and a nested
     * bundle carrying the parameter name. The redirect-URI key is read from the authorization
     * screen's result.
     */
    private static final String EXTRA_KEY_CURRENT = "bundle_key_current";
    private static final String BD_KEY_EXTRA = "bundle_key_extra";
    private static final String BD_KEY_PARAMETER_ID = "bundle_key_parameter_id";
    private static final String BD_KEY_REDIRECT_URI = "bundle_key_redirect_uri";
    /**
     * Request codes that let onActivityResult tell an option selection apart from a returning
     * authorization screen.
     */
    private static final int RC_SELECT_ITEM = 1;
    private static final int RC_AUTHORIZATION = 2;

    /**
     * Inflated in onCreateView. Every UI update goes through it, so callbacks that touch it assume
     * the view still exists.
     */
    private ActionButtonsBinding binding;
    /**
     * Created in onViewCreated and disposed in onDestroyView. revokeConnection clears it, which
     * cancels pending calls but leaves the container usable.
     */
    private CompositeDisposable disposables;
    /**
     * Assigned only by loadServiceAndConnection. Most methods dereference it directly, so they
     * assume that load has already succeeded.
     */
    private ServiceDatum service;
    /**
     * Null until a load returns a connection. It can become null again if a later load returns
     * none.
     */
    @Nullable
    private ConnectionDatum connection;
    /**
     * Service catalog source, used only to fetch the service definition in
     * loadServiceAndConnection.
     */
    private CatalogService serviceRepository = CatalogService.getInstance();
    /**
     * Set when createConnection succeeds, while authorizationPending is set when initConnection
     * gets a response. reportConnected needs both flags and clears both, so its dialog appears at
     * most once per connect flow.
     */
    private boolean connectPending;
    private boolean authorizationPending;

    /**
     * Packs the service key, the display name and the number of services already connected into
     * the arguments. A count above zero makes connecting ask for confirmation first.
     */
    public static ExternalServiceConnectionFragment newInstance(String serviceId, String serviceName, int servicesConnected) {

        ExternalServiceConnectionFragment fragment = new ExternalServiceConnectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_KEY_SERVICE_ID, serviceId);
        args.putString(ARG_KEY_SERVICE_NAME, serviceName);
        args.putInt(ARG_KEY_SERVICES_CONNECTED, servicesConnected);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies each stored setting whose key matches a parameter key into that parameter's default,
     * converting it with String.valueOf. Fields built afterwards then show the saved values, and
     * parameters without a stored setting keep their current default. This mutates the shared
     * service object.
     */
    private void applyStoredSettings(ServiceDatum service, ConnectionDatum connectionDatum) {
        if (StringUtils.hasItems(service.getParameters())) {
            for (Parameter parameter : service.getParameters()) {
                if (connectionDatum.getSettings().containsKey(parameter.getKey())) {
                    parameter.setDefault(String.valueOf(connectionDatum.getSettings().get(parameter.getKey())));
                }
            }
        }
    }

    /**
     * Redraws the header texts, then picks the visible buttons and parameter fields from the
     * connection's validity and status. It finishes with the status line.
     */
    private void showConnectionState(@Nullable ConnectionDatum connection) {
        binding.subtitleText.setText(service.getName());
        if (MarkdownMessage.hasLink(service.getDescription())) {
            MarkdownMessage.setMarkdownText(binding.captionText, service.getDescription());
        } else {
            binding.captionText.setText(service.getDescription());
        }
        binding.titleText.setText(StringUtils.getFormattedString(getContext(), StringIds.SERVICE_TITLE_FORMAT, service.getName()));

        // The button row is hidden here and shown again only in the INITIATED case.
        binding.buttonRow.setVisibility(View.GONE);

        // The content frame shows only for a valid connection that carries a pull-relation link. A
        // valid connection without that link keeps it hidden.
        binding.contentFrame.setVisibility(this.connection == null || TextUtils.isEmpty(LinkUtils.findHref(this.connection.getLinks(), "http://fenveria.com/rels#pull")) || !this.connection.getValid() ? View.GONE : View.VISIBLE);

        // A missing or invalid connection is treated as unconnected. Only the connect button is
        // offered, and only mandatory parameters that still lack a value are shown.
        if (connection == null || !this.connection.getValid()) {

            // Clears the stored connected flag for the service that MovesAppConnectionStore
            // recognises, so it no longer counts as connected.
            if (MovesAppConnectionStore.isMovesApp(service)) {
                MovesAppConnectionStore.setConnected(getContext(), false);
            }

            populateParameterFields(service, false);

            binding.thirdButton.setVisibility(View.VISIBLE);
            binding.thirdButton.setText(StringIds.CONNECT);

            binding.firstButton.setVisibility(View.GONE);

        } else {

            // Saved settings must be applied before the switch so that populateParameterFields
            // builds fields with those values.
            applyStoredSettings(service, connection);

            // Any status not listed falls to default, which leaves the button visibility that
            // setConnection gave.
            switch (ConnectionStatus.fromString(this.connection.getStatus())) {

                case CREATED:
                case REVOKED:

                    if (MovesAppConnectionStore.isMovesApp(service)) {
                        MovesAppConnectionStore.setConnected(getContext(), false);
                    }

                    binding.thirdButton.setVisibility(View.VISIBLE);
                    binding.thirdButton.setText(StringIds.CONNECT);

                    binding.firstButton.setVisibility(View.GONE);

                    populateParameterFields(service, false);

                    break;

                // Authorization has started but is not finished, so both buttons and the button
                // row are shown. onClick routes the third button to completeAuthorization for this
                // status.
                case INITIATED:

                    binding.firstButton.setVisibility(View.VISIBLE);
                    binding.firstButton.setText(StringIds.COMPLETE);

                    binding.thirdButton.setVisibility(View.VISIBLE);
                    binding.thirdButton.setText(StringIds.CONNECT_WITH_ANOTHER_ACCOUNT_TEXT);

                    binding.buttonRow.setVisibility(View.VISIBLE);

                    populateParameterFields(service, false);

                    break;

                // For the recognised service, the connected flag is stored and reportConnected is
                // tried. The dialog-shown flag makes that attempt happen once across visits.
                // Passing connected=true shows every parameter, not just missing mandatory ones.
                case CONNECTED:

                    if (MovesAppConnectionStore.isMovesApp(service)) {
                        MovesAppConnectionStore.setConnected(getContext(), true);
                        if (!MovesAppConnectionStore.isDialogShown(getContext())) {
                            reportConnected(service.getKey(), service.getName());
                            MovesAppConnectionStore.setDialogShown(getContext(), true);
                        }
                    }

                    binding.thirdButton.setVisibility(View.GONE);

                    binding.firstButton.setVisibility(View.VISIBLE);
                    binding.firstButton.setText(StringIds.REVOKE);

                    populateParameterFields(service, true);
                    break;

                default:
                    break;
            }
        }

        updateStatusText();
    }

    /**
     * Finds the footer child whose tag is a setting view model for the parameter named paramterId.
     * It sets that parameter's default to the value of the option whose name equals optionValue,
     * then notifies the binding. Example: options ("Daily","1") and ("Weekly","7") with
     * optionValue "Weekly" set the default to "7". If no option matches, the default is unchanged
     * but the notification still fires. Only the first matching child is handled.
     */
    private void applySelectedOption(String paramterId, String optionValue) {
        for (int i = 0; i < binding.footerLayout.getChildCount(); i++) {
            View child = binding.footerLayout.getChildAt(i);
            BaseSettingViewModel settingViewModel = null;
            if (child.getTag() instanceof BaseSettingViewModel) {
                settingViewModel = (BaseSettingViewModel) child.getTag();
            }

            if (settingViewModel != null && TextUtils.equals(paramterId, settingViewModel.getParameter().getName())) {
                for (Option option : settingViewModel.getParameter().getOptions()) {
                    if (option.getName().equals(optionValue)) {
                        settingViewModel.getParameter().setDefault(option.getValue());
                        break;
                    }
                }
                settingViewModel.notifyPropertyChanged(BindingVariables.value);
                break;
            }
        }
    }

    /**
     * Step 3 of 3 in authorization flow.
     */
    private void completeAuthorization() {
        // Sends the current connection to the complete endpoint. On success it reloads the
        // connection to pick up its new status.
        if (this.connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());

            Disposable disposable = ApiService.getInstance()
                    .completeConnection(connection)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                        @Override
                        public void onNext(Response<ResponseBody> value) {
                            DialogHelper.getInstance().dismissProgress();
                            loadUserConnection();
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ApiErrorUtils.handleGenericError(e, binding.getRoot(), null);
                            // On failure the error is shown and the authorization is reopened in
                            // the in-app web view using the connection's about link. That result
                            // comes back through onActivityResult with RC_AUTHORIZATION.
                            ConnectionWebViewActivity.startForResult(ExternalServiceConnectionFragment.this, LinkUtils.findHref(connection.getLinks(), "about"), DataSources.buildServiceUri(getActivity(), service.getKey()), RC_AUTHORIZATION);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            disposables.add(disposable);
        }
    }

    /**
     * Create connection. Step 1 in authorization flow.
     */
    private void createConnection() {

        // Validation runs before any network call. Example: a mandatory key "token" with an empty
        // default stops here and names "token" in the message.
        String missingKey = findMissingMandatoryKey(service.getParameters());
        if (!TextUtils.isEmpty(missingKey)) {
            ApiErrorUtils.showErrorMessageIn(binding.getRoot(), StringUtils.getFormattedString(getContext(), StringIds.MISSING_PARAMETER_FORMAT, missingKey));
            return;
        }

        DialogHelper.getInstance().showProgress(getActivity());

        // The current connection is passed as well, and it is null when none exists yet.
        Disposable disposable = ApiService.getInstance()
                .createConnection(service, connection)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ConnectionDatum>() {

                    @Override
                    public void onNext(ConnectionDatum value) {
                        // First half of the condition reportConnected checks.
                        connectPending = true;
                        DialogHelper.getInstance().dismissProgress();

                        TrackingState trackingState = TrackingState.ofRootActivityName(TrackerApplication.getInstance().getString(StringIds.TRACKING_ROOT_NAME));
                        trackingState.getParams().putString("deviceName", getServiceName());
                        TrackerApplication.getInstance().getAnalytics().trackAction(UserAction.INITIALIZE_CONNECTION, trackingState);

                        // The returned connection must replace the field before initConnection
                        // runs, because initConnection sends the field.
                        setConnection(value);
                        showConnectionState(connection);
                        initConnection();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        // The retry action reruns the whole method, including validation.
                        ApiErrorUtils.handleGenericError(e, binding.getRoot(), view -> {
                            createConnection();
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Revoke connection.
     */
    private void revokeConnection() {
        // Does nothing without a connection. Clearing disposables first cancels in-flight loads or
        // updates, so they cannot redraw the screen after the delete.
        if (connection != null) {
            disposables.clear();

            DialogHelper.getInstance().showProgress(getActivity());

            Disposable disposable = ApiService.getInstance()
                    .deleteConnection(connection)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Object>() {

                        @Override
                        public void onError(@NonNull Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ApiErrorUtils.handleGenericError(e, binding.getRoot(), view -> {
                                revokeConnection();
                            });
                        }

                        @Override
                        public void onNext(Object o) {
                            DialogHelper.getInstance().dismissProgress();

                            // Reloads the service and connection, including deleted ones, so the
                            // screen reflects the revoked state. It then notifies other screens.
                            loadServiceAndConnection();

                            notifyServicesChanged();

                            binding.firstButton.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            disposables.add(disposable);
        }
    }

    /**
     * Rebuilds the parameter fields in the footer. When not connected, only mandatory parameters
     * without a value are shown. It then decides whether the footer and the update (fourth) button
     * are visible.
     */
    private void populateParameterFields(ServiceDatum service, boolean connected) {
        // The footer's first child is kept and everything after it is removed. Without this,
        // repeated calls would stack duplicate fields.
        if (binding.footerLayout.getChildCount() > 1) {
            binding.footerLayout.removeViews(1, binding.footerLayout.getChildCount() - 1);
        }

        SettingViewFactory viewFactory = new SettingViewFactory(getActivity().getLayoutInflater());

        // Starts true and is ANDed with each shown parameter's constant flag. Example: showing one
        // constant and one editable parameter gives false, which lets the update button appear. If
        // nothing is shown it stays true.
        boolean hasConstants = true;
        if (StringUtils.hasItems(service.getParameters())) {
            hasConstants = true;
            for (Parameter parameter : service.getParameters()) {
                // Services that are not connected only show mandatory parameters that have no value yet
                if (!connected && (!parameter.isMandatory() || !TextUtils.isEmpty(parameter.getDefault()))) {
                    continue;
                }

                hasConstants &= parameter.isConstant();

                View view = viewFactory.createView(parameter, ExternalServiceConnectionFragment.this);
                binding.footerLayout.addView(view);

                // A field is disabled only when a connection exists and the parameter is constant
                // with a value already set.
                view.setEnabled(this.connection == null || !parameter.isConstant() || TextUtils.isEmpty(parameter.getDefault()));
            }
        }

        // More than one child means at least one field was added after the kept first child.
        boolean hasParameters = binding.footerLayout.getChildCount() > 1;
        binding.footerLayout.setVisibility(hasParameters ? View.VISIBLE : View.GONE);
        binding.fourthButton.setVisibility(connection == null || !connection.isConnected() || !hasParameters || hasConstants ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the user's connections for this service key (without the deleted filter) and adopts
     * the first one. If the list is empty, the existing connection field is kept and redrawn as
     * is.
     */
    private void loadUserConnection() {
        DialogHelper.getInstance().showProgress(getActivity());

        String serviceId = getArguments().getString(ARG_KEY_SERVICE_ID);

        Map<String, String> filter = new HashMap<>();
        filter.put("service", serviceId);

        Disposable disposable = ApiService.getInstance()
                .getConnections(filter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(ApiManager.getScheduler())
                .subscribeWith(new DisposableObserver<UserConnectionsResult>() {

                    @Override
                    public void onNext(@NonNull UserConnectionsResult userConnections) {
                        DialogHelper.getInstance().dismissProgress();

                        if (StringUtils.hasItems(userConnections.getData())) {
                            setConnection(userConnections.getData().get(0));
                        }
                        showConnectionState(connection);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, binding.getRoot(), view -> {
                            loadUserConnection();
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Falls back to a default string resource when no name argument was supplied.
     */
    private String getServiceName() {
        String serviceName = getString(StringIds.DEFAULT_SERVICE_NAME);
        if (getArguments().containsKey(ARG_KEY_SERVICE_NAME)) {
            serviceName = getArguments().getString(ARG_KEY_SERVICE_NAME);
        }
        return serviceName;
    }

    /**
     * Returns the key of the first mandatory parameter whose default is empty, or null when the
     * list is null or empty or every mandatory value is present. Example: [a optional empty, b
     * mandatory "x", c mandatory ""] gives "c".
     */
    private String findMissingMandatoryKey(List<Parameter> parameters) {
        if (StringUtils.isNullOrEmpty(parameters)) {
            return null;
        }
        for (Parameter parameter : parameters) {
            boolean isEmpty = TextUtils.isEmpty(parameter.getDefault());

            if (parameter.isMandatory() && isEmpty) {
                return parameter.getKey();
            }
        }
        return null;
    }

    /**
     * Parses the connection's ISO transmission time and formats it with a localized pattern from
     * resources. Any throwable, such as an unparseable time, is logged and yields an empty string.
     */
    private String formatTransmissionTime() {
        try {
            SimpleDateFormat outputFormat = new SimpleDateFormat(getString(StringIds.TRANSMISSION_DATE_PATTERN), AppLocale.getLocale());
            return StringUtils.nullToEmpty(outputFormat.format(DateUtil.parseIsoOrNull(StringUtils.nullToEmpty(connection.getTransmissionTime()))));
        } catch (Throwable t) {
            ErrorReporter.logException(t);
            return "";
        }
    }

    /**
     * Loads service details and user connection simultaneously.
     */
    private void loadServiceAndConnection() {
        // Combines the service lookup by key with the connection lookup that includes deleted
        // connections, producing one holder per pair of results. The overlay is shown on subscribe
        // and hidden on success.
        DialogHelper.getInstance().showProgress(getActivity());

        String serviceId = getArguments().getString(ARG_KEY_SERVICE_ID);

        Map<String, String> serviceFilter = new HashMap<>();
        // Both filters use the same key argument: the service by its key, the connections by their
        // service.
        serviceFilter.put("key", serviceId);

        Map<String, String> connectionFilter = new HashMap<>();
        connectionFilter.put("service", serviceId);
        connectionFilter.put("deleted", Boolean.toString(true));

        // doOnSubscribe sits above subscribeOn, so it may run off the main thread;
        // scheduleShowLoading therefore posts to the view. An empty service list is filtered out,
        // so the zip emits nothing and only onComplete dismisses the progress dialog.
        Disposable disposable = serviceRepository.getServices(serviceFilter, false)
                .doOnSubscribe(this::scheduleShowLoading)
                .filter(servicesResult -> StringUtils.hasItems(servicesResult.getData()))
                .zipWith(ApiService.getInstance().getConnections(connectionFilter), (servicesResult, userConnections) -> {
                    ServiceDatum selectedService = null;
                    ConnectionDatum selectedConnection = null;

                    // Filter results based on ID
                    for (ServiceDatum service : servicesResult.getData()) {
                        // Picks the service whose key equals the argument. If none matches,
                        // selectedService stays null.
                        if (!StringUtils.isEmptyText(serviceId) && serviceId.equals(service.getKey())) {
                            selectedService = service;
                        }
                    }

                    // Only the first returned connection is used.
                    if (StringUtils.hasItems(userConnections.getData())) {
                        selectedConnection = userConnections.getData().get(0);
                    }

                    return new ServiceConnectionHolder(selectedService, selectedConnection);
                })
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<ServiceConnectionHolder>() {

                    @Override
                    public void onNext(@NonNull ServiceConnectionHolder serviceConnectionHolder) {
                        service = serviceConnectionHolder.getService();
                        setConnection(serviceConnectionHolder.getConnection());
                        // Runs before the redraw. It shows the success dialog only when a connect
                        // flow is pending and the connection is now connected.
                        reportConnected(service.getKey(), service.getName());
                        showConnectionState(connection);
                        // The loading overlay is hidden only on success. After an error it stays
                        // visible.
                        binding.overlayFrame.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, binding.getRoot(), null);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * Open connection about link.
     */
    private void openAboutLink() {
        // Opens the connection's about link in a custom tab. Without a connection it does nothing.
        if (this.connection != null) {
            CustomTabsHelper.openUrl(getContext(), LinkUtils.findHref(this.connection.getLinks(), "about"));
        }
    }

    /**
     * Initialize service connection. Step 2 in authorization flow.
     */
    private void initConnection() {
        // Sends the current connection to the initiate endpoint. Any response sets the second
        // pending flag. An empty body reloads the connection; otherwise the authorize link from
        // the body is opened.
        DialogHelper.getInstance().showProgress(getActivity());

        Disposable disposable = ApiService.getInstance()
                .initiateConnection(getActivity(), connection)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Response<InitConnectionResult>>() {
                    @Override
                    public void onNext(Response<InitConnectionResult> result) {
                        authorizationPending = true;

                        DialogHelper.getInstance().dismissProgress();

                        InitConnectionResult results = result.body();
                        if (results == null) {
                            loadUserConnection();
                        } else {
                            openAuthorizeLink(results);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        ApiErrorUtils.handleGenericError(e, binding.getRoot(), view -> {
                            initConnection();
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        disposables.add(disposable);
    }

    /**
     * Matches the Consumer signature that doOnSubscribe expects. Posting to the view moves the
     * visibility change onto the main thread.
     */
    private void scheduleShowLoading(Disposable disposable) throws Exception {
        binding.overlayFrame.post(this::showLoading);
    }

    private void showLoading() {
        binding.overlayFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Dialog callbacks that run the confirmed action; the dialog arguments are ignored.
     */
    private void onConnectConfirmed(DialogInterface dialogInterface, int i) {
        createConnection();
    }

    private void onRevokeConfirmed(DialogInterface dialogInterface, int i) {
        revokeConnection();
    }

    /**
     * Opens the authorize link in a custom tab. If that throws, it logs the error and falls back
     * to the in-app web view, passing the service URI that onActivityResult later checks the
     * redirect against.
     */
    private void openAuthorizeLink(InitConnectionResult result) {
        try {
            CustomTabsHelper.openInCustomTab(getContext(), LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#authorize"));
        } catch (Exception e) {
            ErrorReporter.logException(e);
            ConnectionWebViewActivity.startForResult(this, LinkUtils.findHref(result.getLinks(), "http://fenveria.com/rels#authorize"), DataSources.buildServiceUri(getActivity(), service.getKey()), RC_AUTHORIZATION);
        }
    }

    /**
     * Asks the server to pull new data for the connection. On success it expires the cached user
     * posts, posts a sticky RefreshEvent so other screens reload, and shows a toast naming the
     * service.
     */
    private void refreshUserPosts() {
        if (this.connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());

            Disposable disposable = ApiService.getInstance()
                    .pullConnectionData(connection)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response<ResponseBody>>() {

                        @Override
                        public void onNext(Response<ResponseBody> value) {
                            DialogHelper.getInstance().dismissProgress();

                            CacheManager.instance.expire(AnalyticsEvent.GET_USER_POSTS);
                            de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshEvent());
                            ToastUtil.showToast(getActivity(), StringUtils.getFormattedString(getContext(), StringIds.PULL_REQUESTED_FORMAT, getServiceName()));
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ApiErrorUtils.handleGenericError(e, binding.getRoot(), null);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            disposables.add(disposable);
        }
    }

    /**
     * Update service connection settings.
     */
    private void updateConnection() {

        // Same mandatory-value check as createConnection, run before sending the edited parameter
        // values.
        String missingKey = findMissingMandatoryKey(service.getParameters());
        if (!TextUtils.isEmpty(missingKey)) {
            ApiErrorUtils.showErrorMessageIn(binding.getRoot(), getString(StringIds.MISSING_PARAMETER_FORMAT, missingKey));
            return;
        }

        if (this.connection != null) {
            DialogHelper.getInstance().showProgress(getActivity());

            // connectService sends the service, whose parameter defaults hold the values the
            // fields edit, together with the existing connection. The response replaces the field
            // and is redrawn.
            Disposable disposable = ApiService.getInstance()
                    .connectService(service, this.connection)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ConnectionDatum>() {

                        @Override
                        public void onNext(ConnectionDatum value) {
                            DialogHelper.getInstance().dismissProgress();

                            setConnection(value);
                            showConnectionState(connection);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            ApiErrorUtils.handleGenericError(e, binding.getRoot(), view -> {
                                updateConnection();
                            });
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            disposables.add(disposable);
        }
    }

    /**
     * Besides storing the connection, it makes all five buttons visible, or invisible but still
     * taking layout space when the connection is null. showConnectionState then hides those not
     * needed for the current state.
     */
    private void setConnection(@Nullable ConnectionDatum connection) {
        this.connection = connection;
        int visibility = View.VISIBLE;
        if (this.connection == null) {
            visibility = View.INVISIBLE;
        }
        ViewUtils.setVisibilityAll(visibility, binding.thirdButton, binding.firstButton, binding.fifthButton, binding.fourthButton, binding.secondButton);
    }

    /**
     * Shows the service's image dialog only when both pending flags are set and the current
     * connection reports connected. It then resets both flags, so later loads do not show it
     * again.
     */
    private void reportConnected(String serviceKey, String serviceName) {
        if (!connectPending || !authorizationPending) {
            return;
        }

        ConnectionDatum connection = this.connection;
        if (connection == null || !connection.isConnected()) {
            return;
        }

        DialogHelper.getInstance().showImageDialog(getActivity(), MovesAppConnectionStore.getInstance().getIconRes(serviceKey), serviceName);
        connectPending = false;
        authorizationPending = false;
    }

    /**
     * The status line appears only for a valid connection whose status string equals CONNECTED's.
     * It reads either the no-transmission text or the last-transmission text with the formatted
     * time.
     */
    private void updateStatusText() {
        boolean isConnected = this.connection != null && this.connection.getValid() && ConnectionStatus.CONNECTED.getStatus().equals(this.connection.getStatus());
        binding.messageText.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        if (isConnected) {
            String text = TextUtils.isEmpty(this.connection.getTransmissionTime()) ? getString(StringIds.NO_TRANSMISSION_YET) : getString(StringIds.LAST_TRANSMISSION_FORMAT, formatTransmissionTime());
            binding.messageText.setText(text);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.fragment_service_connection;
    }

    /**
     * Tells to reload services
     */
    void notifyServicesChanged() {
        // Treats missing arguments as a count of zero. A count of exactly one is reset to zero, so
        // a later connect on this screen skips the confirmation dialog. The event is posted
        // sticky, so subscribers that register later still receive the latest one.
        int servicesConnected = getArguments() != null ? getArguments().getInt(ARG_KEY_SERVICES_CONNECTED) : 0;
        if (servicesConnected == 1) {
            getArguments().putInt(ARG_KEY_SERVICES_CONNECTED, 0);
        }

        de.greenrobot.event.EventBus.getDefault().postSticky(new OAuthCompletedEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_SELECT_ITEM:
                // The chosen option name comes from the top-level extra, and the parameter name
                // comes from the nested bundle. Without that bundle nothing changes.
                String selected = data.getStringExtra(EXTRA_KEY_CURRENT);
                Bundle extra = data.getBundleExtra(BD_KEY_EXTRA);
                if (extra != null) {
                    String paramterId = extra.getString(BD_KEY_PARAMETER_ID);
                    applySelectedOption(paramterId, selected);
                }
                break;

            case RC_AUTHORIZATION:
                String redirectUri = data.getStringExtra(BD_KEY_REDIRECT_URI);

                // A redirect outside the service URI shows a generic error, but the connection is
                // reloaded either way so the screen reflects the server state.
                if (!redirectUri.startsWith(DataSources.buildServiceUri(getActivity(), service.getKey()))) {
                    ApiErrorUtils.showGenericError(binding.getRoot());
                }

                loadUserConnection();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches each button to its action. Connect and revoke go through a confirmation
        // dialog when required.
        int id = v.getId();
        if (id == ViewIds.third_button) {
            // A connection can be (re)created when there is none, when its status is CREATED or
            // REVOKED, or when it is invalid. Otherwise an INITIATED connection is completed
            // instead.
            boolean isConnectable =
                    this.connection == null || // No connection
                            ConnectionStatus.fromString(this.connection.getStatus()) == ConnectionStatus.CREATED || // Not initialized
                            ConnectionStatus.fromString(this.connection.getStatus()) == ConnectionStatus.REVOKED || // Revoked
                            !this.connection.getValid(); // Broken connection
            if (isConnectable) {
                Bundle arguments = getArguments();
                int connectedServices = 0;
                if (arguments != null) {
                    connectedServices = arguments.getInt(ARG_KEY_SERVICES_CONNECTED);
                }

                // When other services are already connected, connecting asks for confirmation
                // first, and createConnection runs only from the dialog's confirm button.
                if (connectedServices > 0) {
                    String msg = getString(StringIds.CONNECT_ANOTHER_SERVICE_MESSAGE);
                    DialogHelper.getInstance().showErrorDialogWithButtons(getActivity(), msg, this::onConnectConfirmed, StringIds.CONFIRM_CONNECT_BUTTON, android.R.string.cancel);
                } else {
                    createConnection();
                }
            } else if (ConnectionStatus.fromString(this.connection.getStatus()) == ConnectionStatus.INITIATED) {
                completeAuthorization();
            }
        } else if (id == ViewIds.first_button) {
            if (this.connection != null) {
                // Revoke is offered only for CONNECTED or INITIATED connections, after a
                // confirmation dialog that names the service.
                boolean isRevokable = ConnectionStatus.fromString(this.connection.getStatus()) == ConnectionStatus.CONNECTED || ConnectionStatus.fromString(this.connection.getStatus()) == ConnectionStatus.INITIATED;
                if (isRevokable) {
                    String serviceName = getServiceName();
                    DialogHelper.getInstance().showErrorDialog(getActivity(), StringUtils.getFormattedString(getContext(), StringIds.REVOKE_CONFIRMATION_FORMAT, serviceName), this::onRevokeConfirmed);
                }
            }
        } else if (id == ViewIds.fifth_button) {
            refreshUserPosts();
        } else if (id == ViewIds.fourth_button) {
            updateConnection();
        } else if (id == ViewIds.second_button) {
            openAboutLink();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears every menu item, including those added by other menu contributors, so this screen
        // shows no options.
        menu.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu to be called, which is where the menu gets cleared.
        setHasOptionsMenu(true);

        // Not attached to the container here, because the fragment manager attaches the returned
        // root itself.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);

        // Records a screen-created event tagged with the service name.
        TrackingState trackingState = new TrackingState();
        trackingState.getParams().putString("deviceName", getServiceName());
        TrackerApplication.getInstance().getAnalytics()
                .trackScreenEvent(ScreenEvent.SETTINGS_TRACKING_DEVICE_VIEW_SCREEN_CREATED, trackingState);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Disposing stops callbacks from touching the binding after the view is gone. The
        // container cannot be reused afterwards, which is why onViewCreated creates a new one.
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from a custom-tab authorization, so status
        // changes made elsewhere appear.
        loadServiceAndConnection();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setToolbarTitle(getServiceName());

        // Created per view, so each view lifetime gets a fresh container that onDestroyView later
        // disposes.
        disposables = new CompositeDisposable();

        this.binding.thirdButton.setOnClickListener(this);
        this.binding.firstButton.setOnClickListener(this);
        this.binding.fifthButton.setOnClickListener(this);
        this.binding.fourthButton.setOnClickListener(this);
        this.binding.secondButton.setOnClickListener(this);

        // Same visibility rule as setConnection, applied before any load has finished.
        int visibility = View.VISIBLE;
        if (this.connection == null) {
            visibility = View.INVISIBLE;
        }
        ViewUtils.setVisibilityAll(visibility, binding.thirdButton, binding.firstButton, binding.fifthButton, binding.fourthButton, binding.secondButton);
    }

}
