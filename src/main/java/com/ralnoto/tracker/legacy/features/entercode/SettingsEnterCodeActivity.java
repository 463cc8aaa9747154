/*
 * Redeems a code from the settings area as a subscription, using the inherited
 * SubscriptionService. The request runs on the ApiManager scheduler and reports on the main
 * thread. On success it posts a sticky refresh event, shows a toast, sets RESULT_OK and closes the
 * screen. An error leaves the screen open and shows a snackbar. The base view setup runs first,
 * and a themed background is applied after it.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.inapp.SubscriptionRefreshEvent;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class SettingsEnterCodeActivity extends EnterCodeBaseActivity {

    /**
     * Returns silently if the root view is missing. The status bar is made transparent only when
     * both the themed drawable and the bg view exist, so both changes happen together or not at
     * all.
     */
    private void applyBackground() {
        Drawable background = ThemeManager.getAttrDrawable(this, ResourceIds.BACKGROUND_DRAWABLE);

        if (getRootView2() == null || getRootView2().getRootView() == null)
            return;

        ViewGroup root = getRootView2().getRootView().findViewById(ViewIds.bg);
        if (background != null && root != null) {
            ViewUtils.makeStatusBarTransparent(this);
            ViewCompat.setBackground(root, background);
        }
    }

    /**
     * Returns the intent instead of starting it, so a caller can use startActivityForResult and
     * receive the RESULT_OK set on success. start cannot deliver that result.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsEnterCodeActivity.class);
    }

    private void onSubscribeStart(Disposable disposable) throws Exception {
        this.onShareFailed();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsEnterCodeActivity.class));
    }

    /**
     * super.initViews must come first because it binds the views and blurs bg. applyBackground
     * then replaces that view's background.
     */
    @Override
    protected void initViews() {
        super.initViews();
        applyBackground();
    }

    /**
     * onShareFailed on subscribe and onShareDone after termination bracket the request. doFinally
     * then runs the base callback, which re-enables submission after either success or failure.
     */
    @Override
    protected void performVerification(Runnable onCompleteTask) {
        ViewUtils.hideKeyboard(getCurrentFocus());

        disposables
            .add(apiClient.submitCode(getEnteredCode())
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(SettingsEnterCodeActivity.this::onSubscribeStart)
                    .doAfterTerminate(this::onShareDone)
                    .doFinally(onCompleteTask::run)
                    .subscribeWith(new DisposableObserver<UserSubscription>() {
                        @Override
                        public void onNext(UserSubscription userSubscription) {
                            // Posted sticky, so a subscriber that registers later still receives
                            // the refresh.
                            de.greenrobot.event.EventBus.getDefault().postSticky(new SubscriptionRefreshEvent(true));
                            ToastUtil.showToastResource(SettingsEnterCodeActivity.this, StringIds.SUBSCRIPTION_SUCCESS_TOAST);
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            ApiErrorUtils.showSnackbar(binding.getRoot(), getString(StringIds.SUBSCRIPTION_ERROR), null);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSessionCheckEnabled(false);

        // Only the root activity name, built from the title, is tracked.
        String screenTitle = getString(StringIds.SETTINGS_ENTER_CODE_TITLE);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.SETTINGS_ENTER_CODE_SCREEN_CREATED,
                TrackingState.ofRootActivityName(screenTitle));
    }
}
