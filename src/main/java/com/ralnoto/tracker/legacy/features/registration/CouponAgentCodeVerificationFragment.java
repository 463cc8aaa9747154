/*
 * Runs the registration step where the user may enter a coupon code and an agent code before
 * continuing. Pressing start chains the work: a non-empty coupon is first looked up, then
 * redeemed, then a non-empty agent code is sent, and any empty code skips its stage. Only
 * finishVerification clears the pending-coupon flag and asks the hosting activity to move on.
 * Every request shows the shared progress dialog and is added to one CompositeDisposable that
 * onDestroy clears. A health-score display reloads when a sticky EventBus event arrives while the
 * fragment is resumed.
 */
package com.ralnoto.tracker.legacy.features.registration;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.ResourceIds3;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.holders.ScorePercentiles;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.events.RefreshHealthscoreStickyEvent;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.network.service.HealthScoreService;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaEditText;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Fragment for referral code + coupon code set-up screen.
 * <p>
 * Allows the user to add a referral code and/or coupon code to be used on
 * registration.
 * </p>
 */
public class CouponAgentCodeVerificationFragment extends Fragment {

    /**
     * The string placeholder shown when no score is available.
     */
    private final String placeholderScore = "-";

    /**
     * The current health score value.
     */
    @BindView(ViewIds.H8)
    FenveriaTextView healthScoreValue;

    /**
     * The progress bar shown while waiting for the health score value to be loaded.
     */
    @BindView(ViewIds.U8)
    ProgressBar healthScoreProgressBar;

    /**
     * The current score comparison.
     */
    @BindView(ViewIds.G8)
    FenveriaTextView healthScoreComparison;

    /**
     * The start button.
     */
    @BindView(ViewIds.fi)
    FenveriaButton startBtn;

    /**
     * Every change to this field is trimmed into couponCode; onResetConfirmed empties it.
     */
    @BindView(ViewIds.A4)
    FenveriaEditText couponCodeInput;

    /**
     * RegistrationValidator shows this label when a coupon is rejected. It is hidden again when
     * the coupon text changes or the agent request starts.
     */
    @BindView(ViewIds.z4)
    FenveriaTextView couponCodeError;

    /**
     * Its trimmed text is mirrored into agentCode; onViewCreated resets its background once, with
     * no error label attached.
     */
    @BindView(ViewIds.N)
    FenveriaEditText agentCodeInput;
    /**
     * The activity listener, to receive navigation requests.
     */
    private NavigationListener callback;

    /**
     * The activity listener, to receive validity updates.
     */
    private ValidityListener listener;

    /**
     * The fragment root view.
     */
    @BindView(ViewIds.Xf)
    ScrollView rootView;
    /**
     * Trimmed copy of the coupon field, null until the first edit; null or empty makes submitCode
     * skip the lookup and redemption.
     */
    private String couponCode;
    /**
     * Trimmed copy of the agent field; null or empty makes verifyAgentCode finish the step at
     * once.
     */
    private String agentCode;
    /**
     * Holds every request subscription so that onDestroy can dispose them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * First coupon stage. A non-null lookup result leads to redemption, a null one marks the code
     * invalid, and an error goes to onVerifyCouponError.
     */
    private void verifyCouponCode() {

        disposables.add(CatalogService.fetchAccessCode(couponCode, "http://fenveria.com/rels#catcodes")
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showVerifyLoading)
                .subscribe(this::onAccessCodeResult, this::onVerifyCouponError));
    }

    /**
     * Last step of every successful path. The pending flag is cleared even with no
     * NavigationListener attached, but the progress dialog is shown and navigation requested only
     * when one is; nothing here dismisses the progress.
     */
    private void finishVerification() {
        TrackerApplication.getInstance().getSettings().setCouponCodePending(false);
        if (callback != null) {
            DialogHelper.getInstance().showProgress(getActivity());
            callback.goToNextStep();
        }
    }

    /**
     * Runs on subscription, so the progress dialog appears before the lookup result arrives;
     * showAgentVerifyLoading and showRedeemLoading do the same for their requests.
     */
    private void showVerifyLoading(Disposable __) throws Exception {
        DialogHelper.getInstance().showProgress(getActivity());
    }

    /**
     * A null result means the code was not found and ends the chain with an error; any other
     * result moves on to redemption.
     */
    private void onAccessCodeResult(AccessCodeResult result) throws Exception {
        if (result == null) {
            showCouponCodeError();
        } else {
            redeemCoupon();
        }
    }

    /**
     * Skipped when the fragment is detached, since the string lookup needs a Context. Otherwise it
     * hides the progress, shows StringIds.j3 with a layer on the coupon input, then offers the
     * leave dialog.
     */
    private void showCouponCodeError() {
        if (getContext() == null) {
            return;
        }
        DialogHelper.getInstance().dismissProgress();
        RegistrationValidator.showTextAndLayer(couponCodeError,
                getContext().getString(StringIds.j3),
                couponCodeInput.getBackground(),
                ViewIds.n6);
        showLeaveDialog();
    }

    /**
     * The error is logged first. showCouponCodeError runs only when showOfflineWithRetry returns
     * false, and that prompt's retry restarts from the lookup.
     */
    private void onVerifyCouponError(Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        if (!ApiErrorUtils.showOfflineWithRetry(rootView, this::retryVerifyCouponCode)) {
            showCouponCodeError();
        }
        // Dismissed last, so the progress also closes on the path where only the retry prompt was
        // shown.
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * This and the three retry methods below take a View only to match the method-reference type
     * ApiErrorUtils expects, and each restarts the chain from its own stage.
     */
    private void retryVerifyCouponCode(final View v) {
        verifyCouponCode();
    }

    private void retryVerifyAgentCode(View __) {
        verifyAgentCode();
    }

    private void retryRedeemCoupon(View v) {
        redeemCoupon();
    }

    private void retryLoadHealthScore(View v) {
        loadHealthScore();
    }

    /**
     * Wired to the start button in onViewCreated.
     */
    private void onStartClick(View v) {
        submitCode();
    }

    private void showAgentVerifyLoading(Disposable __) throws Exception {
        DialogHelper.getInstance().showProgress(getActivity());
    }

    /**
     * The returned profile is not inspected; any success completes the step.
     */
    private void onAgentVerified(UserProfileResult result) throws Exception {
        finishVerification();
    }

    /**
     * An agent failure shows no inline error, and the retry resends only the agent code because
     * the coupon stages before it have already run.
     */
    private void onAgentVerifyError(Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        ApiErrorUtils.showOfflineWithRetry(rootView, this::retryVerifyAgentCode);
        DialogHelper.getInstance().dismissProgress();
    }

    private void showRedeemLoading(Disposable __) throws Exception {
        DialogHelper.getInstance().showProgress(getActivity());
    }

    /**
     * A successful redemption leads straight into the agent stage, so both codes are applied from
     * one press of start.
     */
    private void onRedeemSuccess(UserSubscription __) throws Exception {
        verifyAgentCode();
    }

    /**
     * Logs the error, offers a retry of redemption alone and dismisses the progress. It then shows
     * the coupon error and leave dialog whatever showOfflineWithRetry returned.
     */
    private void onRedeemError(Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        ApiErrorUtils.showOfflineWithRetry(rootView, this::retryRedeemCoupon);
        DialogHelper.getInstance().dismissProgress();
        showCouponCodeError();
    }

    /**
     * Scale and mean are truncated to whole numbers, e.g. 72.9 shows as 72; the truncated mean
     * fills the argument of StringIds.P6.
     */
    private void onHealthScoreLoaded(ScorePercentiles scorePercentiles) throws Exception {
        setHealthScoreText(String.valueOf((int) scorePercentiles.getScale()));
        healthScoreComparison.setText(getString(StringIds.P6,
                (int) scorePercentiles.getMean()));
    }

    /**
     * Falls back to the dash placeholder so the spinner is hidden even when loading fails.
     */
    private void onHealthScoreError(Throwable throwable) throws Exception {
        ApiErrorUtils.handleGenericError(throwable, rootView, this::retryLoadHealthScore);
        setHealthScoreText(placeholderScore);
    }

    /**
     * Handler for one choice of the leave dialog. setText("") also empties couponCode through the
     * text watcher; the agent stage then runs without the coupon.
     */
    private void onResetConfirmed(final DialogInterface dialog, int which) {
        couponCodeInput.setText("");
        verifyAgentCode();
        dialog.cancel();
    }

    /**
     * Chooses the entry stage: with no coupon the lookup and redemption are skipped.
     */
    private void submitCode() {
        if (TextUtils.isEmpty(couponCode)) {
            verifyAgentCode();
        } else {
            verifyCouponCode();
        }
    }

    /**
     * Also the end of the coupon chain; with no agent code it finishes at once without a request.
     */
    private void verifyAgentCode() {
        if (TextUtils.isEmpty(agentCode)) {
            finishVerification();
            return;
        }

        // Clears any earlier coupon error before the agent request, for example after the user
        // chose to continue without the coupon.
        RegistrationValidator.hideTextAndLayer(couponCodeError, couponCodeInput.getBackground(), ViewIds.n6);

        disposables.add(ApiService.getInstance().updateAgentId(agentCode)
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showAgentVerifyLoading)
                .subscribe(this::onAgentVerified, this::onAgentVerifyError));
    }

    /**
     * Reached after the lookup returned a result, or through its retry.
     */
    private void redeemCoupon() {
        disposables.add(new SubscriptionService().submitSubscription(couponCode, true, "code")
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(this::showRedeemLoading)
                .subscribe(this::onRedeemSuccess, this::onRedeemError));
    }

    /**
     * Sets the health score value to the specified text.
     *
     * @param text the text to set
     */
    private void setHealthScoreText(final String text) {
        healthScoreValue.setText(text);
        // Hiding the spinner and revealing the value together reverses showHealthScoreProgress.
        healthScoreProgressBar.setVisibility(View.GONE);
        healthScoreValue.setVisibility(View.VISIBLE);
    }

    /**
     * Called only from onAttach, and only when the host implements ValidityListener.
     */
    private void setListener(final ValidityListener listener) {
        this.listener = listener;
    }

    private void setCallback(final NavigationListener callback) {
        this.callback = callback;
    }

    /**
     * Loads the current health score.
     */
    private void loadHealthScore() {
        // Progress is shown first, so the value stays hidden until onHealthScoreLoaded or
        // onHealthScoreError replaces it.
        showHealthScoreProgress();
        disposables.add(HealthScoreService.getInstance().getLatestScores()
                .compose(PagedRequests.ioToMain())
                .subscribe(this::onHealthScoreLoaded, this::onHealthScoreError));
    }

    /**
     * Show the progress loader and hide the score value.
     */
    private void showHealthScoreProgress() {
        healthScoreProgressBar.setVisibility(View.VISIBLE);
        healthScoreValue.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows a dialog that lets the user clear the coupon code and continue.
     */
    private void showLeaveDialog() {
        // The dialog needs an activity, so nothing is shown when the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // One button's handler only cancels the dialog and leaves the coupon as entered; the other
        // runs onResetConfirmed. StringIds.h3 and StringIds.k3 are passed as the button labels.
        DialogHelper.getInstance().showCustomAlertDialog(getActivity(), null,
                getString(StringIds.i3),
                (di, which) -> di.cancel(),
                this::onResetConfirmed,
                StringIds.h3,
                StringIds.k3, true);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Stored only when the host implements each interface; otherwise callback stays null and
        // finishVerification will not navigate.
        if (context instanceof NavigationListener) {
            setCallback((NavigationListener) context);
        }
        if (context instanceof ValidityListener) {
            setListener((ValidityListener) context);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(
                ResourceIds3.resourceLowerP0, container, false);
        // Fills the annotated view fields through the generated binding class; they stay null
        // until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing pending requests stops their callbacks from reaching views after destruction.
        disposables.clear();
    }

    /**
     * EventBus delivers this on the main thread while the fragment is registered. Removing the
     * sticky event consumes it, so it triggers one reload.
     */
    public void onEventMainThread(final RefreshHealthscoreStickyEvent event) {
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        loadHealthScore();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registration lasts only while resumed, so health-score refresh events are ignored in the
        // background.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both inputs start with their error state hidden; the agent field has no error label, so
        // null is passed for it.
        RegistrationValidator.hideTextAndLayer(couponCodeError, couponCodeInput.getBackground(), ViewIds.n6);
        RegistrationValidator.hideTextAndLayer(null, agentCodeInput.getBackground(), ViewIds.n6);
        couponCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored trimmed, so surrounding spaces are never sent and a spaces-only entry
                // counts as empty.
                couponCode = s.toString().trim();

                // Any edit removes a previous invalid-code message.
                RegistrationValidator.hideTextAndLayer(couponCodeError,
                        couponCodeInput.getBackground(), ViewIds.n6);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //no op
            }
        });

        agentCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //no op
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                agentCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
                //no op
            }
        });

        startBtn.setActivated(true);
        startBtn.setOnClickListener(this::onStartClick);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, a screen event is tracked with StringIds.zd as
        // both the activity name and the title.
        if (isVisibleToUser) {
            final String title = TrackerApplication.getInstance().getString(StringIds.zd);
            TrackerApplication.getInstance().getAnalytics()
                    .trackScreenEvent(ScreenEvent.DEFAULT_OPEN_SCREEN_ANALYTICS_EVENT, TrackingState.ofRootActivityNameAndTitle(title, title));
        }

        // The validity listener is told true with the fragment's tag on every call, visible or
        // not.
        if (null != listener) {
            listener.onValidityChanged(getTag(), true);
        }
    }

}
