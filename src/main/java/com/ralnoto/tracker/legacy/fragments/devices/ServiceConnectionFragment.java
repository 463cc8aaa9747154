/*
 * Connection screen for the sign-in service, using an injected SignInClient. The connect button
 * requests authorization, asking for confirmation first when the count of other connected services
 * in the arguments is above zero. The result callback updates the two buttons and shows an image
 * dialog, deferring the dialog to onResume when the fragment is not resumed. Disconnect and sync
 * call the client directly, and the progress dialog is shown before each request and dismissed in
 * its callbacks.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.databinding.ActionButtonsBinding;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.signin.SignInClient;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;

import kotlin.Unit;

public class ServiceConnectionFragment extends BaseFragment implements View.OnClickListener {

    SignInClient connectionManager;
    private ActionButtonsBinding binding;
    /**
     * Set when a successful result arrives while the fragment is not resumed; onResume shows the
     * dialog and clears it.
     */
    private boolean showToastOnResume;

    /**
     * The count decides whether connect asks for confirmation first.
     */
    public static ServiceConnectionFragment newInstance(int connected) {
        ServiceConnectionFragment fragment = new ServiceConnectionFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_key_services_connected", connected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.serviceConnectionLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection here precedes onViewCreated, which reads connectionManager.
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        if (getContext() != null) {
            Context context = getContext().getApplicationContext();
            if (context instanceof Session) {
                ((Session) context).storage().inject(this);
            }
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String title = getString(StringIds.signInServiceName);
        setToolbarTitle(title);

        binding.thirdButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.fifthButton.setOnClickListener(this);

        binding.subtitleText.setText(buildServiceDatum().getName());
        binding.captionText.setText(buildServiceDatum().getDescription());

        binding.thirdButton.setText(getString(StringIds.signInConnectPrefix) + " " + title);

        // Both buttons are visible only when the client is connected at view creation.
        final int connectButtonVisibility = connectionManager.isConnected() ? View.VISIBLE : View.GONE;
        binding.firstButton.setVisibility(connectButtonVisibility);
        final int disconnectButtonVisibility = connectionManager.isConnected() ? View.VISIBLE : View.GONE;
        binding.fifthButton.setVisibility(disconnectButtonVisibility);
        binding.fourthButton.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showToastOnResume) {
            Activity activity = getActivity();
            DialogHelper.getInstance().showImageDialog(activity, ResourceIds2.signInServiceImage, activity.getString(StringIds.signInServiceName));
            // Clearing the flag makes the deferred dialog appear once.
            showToastOnResume = false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.connectButton) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // With a count of 2 a confirmation dialog appears and connect runs only from its
                // listener; with 0, connect runs directly.
                if (getArguments().getInt("bundle_key_services_connected") > 0) {
                    DialogInterface.OnClickListener connectListener = (dialogInterface, i) -> onConnectConfirmed(activity, dialogInterface, i);
                    DialogHelper.getInstance().showErrorDialogWithButtons(activity,
                            getString(StringIds.otherServicesConnectedMessage),
                            connectListener,
                            StringIds.dialogPositiveButton,
                            StringIds.dialogNegativeButton);
                } else {
                    connect(activity);
                }
            }

        } else if (id == ViewIds.disconnectButton) {
            // Both buttons are hidden at once, without waiting on the client.
            connectionManager.disconnect();
            binding.firstButton.setVisibility(View.GONE);
            binding.fifthButton.setVisibility(View.GONE);

        } else if (id == ViewIds.syncButton) {
            DialogHelper.getInstance().showProgress(getContext());
            // The first callback dismisses progress and shows a snackbar; the second reports the
            // error back to the client.
            connectionManager.connect(
                    () -> onDisconnected(),
                    e -> onDisconnectError(e)
            );
        }
    }

    private void connect(Activity activity) {
        DialogHelper.getInstance().showProgress(activity);
        // The first callback receives the response flag and the connection state; the second only
        // ends the progress.
        connectionManager.requestAuthorization(activity,
                (response, isConnected) -> onConnectionChanged(activity, response, isConnected),
                () -> dismissProgress());
    }

    private Unit onConnectionChanged(Activity activity, Boolean response, Boolean isConnected) {
        if (getActivity() != null && binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
            // The response flag alone decides the dialog, while isConnected alone drives the
            // buttons.
            if (response) {
                if (isResumed()) {
                    DialogHelper.getInstance().showImageDialog(activity,
                            ResourceIds2.signInServiceImage, activity.getString(StringIds.signInServiceName));
                } else {
                    showToastOnResume = true;
                }
            }
        }
        // The buttons are updated even when the fragment has detached.
        binding.firstButton.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        binding.fifthButton.setVisibility(isConnected ? View.VISIBLE : View.GONE);
        return Unit.INSTANCE;
    }

    private Unit dismissProgress() {
        if (getActivity() == null || binding.getRoot() == null) {
            return Unit.INSTANCE;
        }
        DialogHelper.getInstance().dismissProgress();
        return Unit.INSTANCE;
    }

    private void onConnectConfirmed(FragmentActivity activity, DialogInterface dialogInterface, int i) {
        // The dialog arguments are ignored; confirming just runs connect.
        connect(activity);
    }

    private Unit onDisconnected() {
        DialogHelper.getInstance().dismissProgress();
        SnackbarHelper.showMessage(binding.getRoot(), StringIds.signInSyncMessage);
        return Unit.INSTANCE;
    }

    private Unit onDisconnectError(Exception error) {
        DialogHelper.getInstance().dismissProgress();
        connectionManager.reportError(error);
        return Unit.INSTANCE;
    }

    /**
     * Only the name and description are set, both from resources.
     */
    private ServiceDatum buildServiceDatum() {
        final ServiceDatum service = new ServiceDatum();
        service.setDescription(getString(StringIds.signInServiceDescription));
        service.setName(getString(StringIds.signInServiceName));
        return service;
    }

}
