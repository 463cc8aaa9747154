/*
 * Connection screen for the health service, driven by an injected ConnectionClient. The connect
 * button either asks an already connected client for a resolution intent, or starts a connection
 * whose callbacks may launch authorization or fall back to the achievements link. Results come
 * back through onActivityResult under three request codes. The callbacks are lambdas returning
 * Unit, and most of them dismiss the shared progress dialog and show or hide the two buttons.
 */
package com.ralnoto.tracker.legacy.fragments.devices;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import app.di.factory.Session;

import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.databinding.ActionButtonsBinding;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.connection.ConnectionClient;
import com.ralnoto.tracker.legacy.model.beans.ServiceDatum;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.SnackbarHelper;

import kotlin.Unit;

public class HuaweiHealthConnectFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These are compile-time constants, which lets them serve as case labels in onActivityResult.
     */
    private final int requestCodeAuthorize = 1002;
    private final int requestCodeAchievement = 1003;
    private final int requestCodeBind = 1004;
    /**
     * Injected in onCreateView and read in onViewCreated, so injection must happen first.
     */
    ConnectionClient achievementConnection;
    private ActionButtonsBinding binding;

    public static HuaweiHealthConnectFragment newInstance() {
        return new HuaweiHealthConnectFragment();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds3.serviceConnectionLayout;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        String title = getString(StringIds.huaweiHealthName);
        setToolbarTitle(title);

        binding.thirdButton.setOnClickListener(this);
        binding.firstButton.setOnClickListener(this);
        binding.fifthButton.setOnClickListener(this);

        // Each call builds a fresh datum from string resources.
        binding.subtitleText.setText(buildServiceDatum().getName());
        binding.captionText.setText(buildServiceDatum().getDescription());

        binding.thirdButton.setText(getString(StringIds.huaweiConnectPrefix) + " " + title);

        // Both buttons follow the connection state at view creation.
        final int connectButtonVisibility = achievementConnection.isConnected() ? View.VISIBLE : View.GONE;
        binding.firstButton.setVisibility(connectButtonVisibility);
        final int disconnectButtonVisibility = achievementConnection.isConnected() ? View.VISIBLE : View.GONE;
        binding.fifthButton.setVisibility(disconnectButtonVisibility);
        binding.fourthButton.setVisibility(View.GONE);
        binding.footerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case requestCodeAuthorize:
                // An authorization result without a data intent only ends the progress.
                if (data != null) {
                    // On success the buttons are shown, on failure only the progress ends, and the
                    // third outcome opens the achievements link.
                    achievementConnection.launchResolution(
                            data,
                            () -> showConnected(),
                            () -> hideLoading(),
                            () -> fallbackToAchievements());
                } else {
                    hideLoading();
                }
                break;
            case requestCodeAchievement:
                // This comes back from the achievements screen; onConnected reports either success
                // or failure.
                achievementConnection.onConnected(
                        () -> showConnectedAfterAchievement(),
                        () -> hideLoadingAfterAchievement());
                break;
            case requestCodeBind:
                // A bind result only ends the progress and leaves the buttons unchanged.
                DialogHelper.getInstance().dismissProgress();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.connectButton) {
            Activity activity = getActivity();
            if (activity != null) {
                // Progress is shown before either path, and every callback path is expected to
                // dismiss it.
                DialogHelper.getInstance().showProgress(activity);
                if (achievementConnection.isConnected()) {
                    // When already connected, the client supplies an intent that is launched under
                    // requestCodeBind.
                    achievementConnection.requestResolution(
                            intent -> startBindActivity(intent),
                            () -> hideProgress());
                } else {
                    // There are four outcomes: connected, failed, authorization needed, or
                    // fallback to achievements.
                    achievementConnection.connect(
                            activity,
                            () -> onConnectedWithToast(activity),
                            () -> hideProgressAfterFailure(),
                            (intent) -> startAuthorizeActivity(intent),
                            () -> openAchievementsAfterFailure());
                }
            }

        } else if (id == ViewIds.disconnectButton) {
            // Both buttons are hidden at once, without waiting on the client.
            achievementConnection.disconnect();
            binding.firstButton.setVisibility(View.GONE);
            binding.fifthButton.setVisibility(View.GONE);

        } else if (id == ViewIds.syncButton) {
            DialogHelper.getInstance().showProgress(getContext());
            // On success a snackbar is shown, an error goes back to the client, an intent starts
            // authorization, and the last outcome opens the achievements link.
            achievementConnection.handleResult(
                    () -> showSuccessMessage(),
                    (error) -> onConnectError(error),
                    (intent) -> startAuthorizeFromFallback(intent),
                    () -> openAchievementFallback());
        }
    }

    /**
     * Three wrappers serve different callbacks but do the same thing.
     */
    private Unit openAchievementsAfterFailure() {
        openHealthAchievements();
        return Unit.INSTANCE;
    }

    private Unit openAchievementFallback() {
        openHealthAchievements();
        return Unit.INSTANCE;
    }

    private Unit fallbackToAchievements() {
        openHealthAchievements();
        return Unit.INSTANCE;
    }

    // Opens the Huawei Health app's achievement screen when an app can handle the link
    private void openHealthAchievements() {
        Uri uri = Uri.parse("huaweischeme://healthapp/achievement?module=kit");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is launched only when some app resolves the link. Otherwise the progress
        // dialog is dismissed.
        if (getContext() != null) {
            if (getContext().getPackageManager() != null) {
                // resolveActivity returns null when no installed app handles the link, and then
                // the progress is dismissed instead.
                if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                    // The result returns under requestCodeAchievement.
                    startActivityForResult(intent, requestCodeAchievement);
                } else {
                    DialogHelper.getInstance().dismissProgress();
                }
            }
        }
    }

    private Unit showConnectedAfterAchievement() {
        // The dialog is dismissed only while attached with a view, but the buttons are updated
        // regardless.
        if (getActivity() != null && binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        binding.firstButton.setVisibility(View.VISIBLE);
        binding.fifthButton.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private Unit hideLoadingAfterAchievement() {
        if (getActivity() == null || binding.getRoot() == null) {
            return Unit.INSTANCE;
        }
        DialogHelper.getInstance().dismissProgress();
        return Unit.INSTANCE;
    }

    private Unit showConnected() {
        if (getActivity() != null && binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
        }
        binding.firstButton.setVisibility(View.VISIBLE);
        binding.fifthButton.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private Unit hideLoading() {
        if (getActivity() == null || binding.getRoot() == null) {
            return Unit.INSTANCE;
        }
        DialogHelper.getInstance().dismissProgress();
        return Unit.INSTANCE;
    }

    private Unit startBindActivity(Intent intent) {
        startActivityForResult(intent, requestCodeBind);
        return Unit.INSTANCE;
    }

    /**
     * On a successful connect, progress is replaced by an image dialog titled with the service
     * name.
     */
    private Unit onConnectedWithToast(Activity activity) {
        if (getActivity() != null && binding.getRoot() != null) {
            DialogHelper.getInstance().dismissProgress();
            DialogHelper.getInstance().showImageDialog(activity,
                    ResourceIds2.huaweiHealthImage,
                    activity.getString(StringIds.huaweiHealthName));
        }
        binding.firstButton.setVisibility(View.VISIBLE);
        binding.fifthButton.setVisibility(View.VISIBLE);
        return Unit.INSTANCE;
    }

    private Unit hideProgress() {
        if (getActivity() == null || binding.getRoot() == null) {
            return Unit.INSTANCE;
        }
        DialogHelper.getInstance().dismissProgress();
        return Unit.INSTANCE;
    }

    private Unit hideProgressAfterFailure() {
        if (getActivity() == null || binding.getRoot() == null) {
            return Unit.INSTANCE;
        }
        DialogHelper.getInstance().dismissProgress();
        return Unit.INSTANCE;
    }

    private Unit startAuthorizeActivity(Intent intent) {
        // Both authorization launches share one request code, so one case handles their results.
        startActivityForResult(intent, requestCodeAuthorize);
        return Unit.INSTANCE;
    }

    private Unit showSuccessMessage() {
        DialogHelper.getInstance().dismissProgress();
        SnackbarHelper.showMessage(binding.getRoot(), StringIds.huaweiSyncMessage);
        return Unit.INSTANCE;
    }

    private Unit onConnectError(Exception error) {
        DialogHelper.getInstance().dismissProgress();
        // The error is handed back to the client after the progress ends.
        achievementConnection.reportError(error);
        return Unit.INSTANCE;
    }

    private Unit startAuthorizeFromFallback(Intent intent) {
        startActivityForResult(intent, requestCodeAuthorize);
        return Unit.INSTANCE;
    }

    /**
     * Only the name and description are set, both from resources.
     */
    private ServiceDatum buildServiceDatum() {
        final ServiceDatum service = new ServiceDatum();
        service.setDescription(getString(StringIds.huaweiHealthDescription));
        service.setName(getString(StringIds.huaweiHealthName));
        return service;
    }
}
