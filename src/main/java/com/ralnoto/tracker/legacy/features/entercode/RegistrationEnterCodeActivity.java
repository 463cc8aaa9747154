/*
 * Verifies a typed or scanned code for the registration flow, choosing one of two back-end paths
 * by a settings flag. With the access-code service, the code is looked up directly, and a non-null
 * result starts the new registration with that code. Otherwise the root resource is fetched, its
 * self entry is removed from the URL cache and the root is fetched again. The code is then checked
 * locally against the method, salt and code list in the root's custom access section. Failures end
 * either in an invalid-code highlight with a toast or in an error snackbar.
 */
package com.ralnoto.tracker.legacy.features.entercode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.ViewIds;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.model.beans.Access;
import com.ralnoto.tracker.legacy.model.beans.AccessCodeResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.vendor.NewRegistrationNavigator;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class RegistrationEnterCodeActivity extends EnterCodeBaseActivity {

    /**
     * The code is invalid if any of these is missing: result, custom, access, a known method, a
     * salt, or a non-empty code list. Only when all are present does the method's isCodeValid
     * decide, given the entered code, salt and list.
     */
    private boolean isAccessCodeValid(@Nullable RootResult result) {
        if (result == null) {
            return false;
        }

        RootResult.Custom custom = result.getCustom();
        if (custom == null) {
            return false;
        }

        Access access = custom.getAccess();
        if (access == null) {
            return false;
        }

        Access.METHOD authMethod = Access.METHOD.getMethodByString(access.getMethod());
        String salt = access.getSalt();
        List<String> codeHashes = access.getCodes();

        if (authMethod == null || TextUtils.isEmpty(salt) || StringUtils.isNullOrEmpty(codeHashes)) {
            return false;
        }

        return authMethod.isCodeValid(getEnteredCode(), salt, codeHashes);
    }

    /**
     * A null result is treated as an unknown code. Any other result starts registration carrying
     * the entered code.
     */
    private void onAccessCodeResult(AccessCodeResult result) throws Exception {
        if (result == null) {
            showInvalidCode();
        } else {
            new NewRegistrationNavigator().startNewRegistration(this, getEnteredCode());
        }
    }

    /**
     * If no specific API message can be extracted, the generic error snackbar is shown. An
     * extracted message is logged together with the exception and then shown as it is.
     */
    private void onRegistrationError(Throwable e) throws Exception {
        String apiErrorMsg = ApiErrorUtils.getErrorMessage(binding.getRoot(), e, StringIds.ERROR_MESSAGE,
                StringIds.ERROR_DEFAULT_MESSAGE);
        if (TextUtils.isEmpty(apiErrorMsg)) {
            ApiErrorUtils.showErrorSnackbar(e, binding.getRoot());
        } else {
            ErrorReporter.logException(e);
            ApiErrorUtils.showSnackbar(binding.getRoot(), apiErrorMsg, null);
        }
    }

    /**
     * A valid code opens the navigator's activity class without passing the code along, unlike the
     * access-code path.
     */
    private void onRootResult(RootResult result) throws Exception {
        if (isAccessCodeValid(result)) {
            startActivity(new Intent(this, new NewRegistrationNavigator().getActivityClass()));
        } else {
            showInvalidCode();
        }
    }

    private void onRootError(Throwable e) throws Exception {
        ErrorReporter.logException(e);
        ApiErrorUtils.showErrorSnackbar(e, binding.getRoot());
    }

    /**
     * Marks the field through showTextAndLayer and shows a toast. The base class's text watcher
     * clears the marking on the next edit.
     */
    private void showInvalidCode() {
        TextView codeView = getCodeView();
        if (codeView != null) {
            RegistrationValidator.showTextAndLayer(codeView, null, codeView.getBackground(), ViewIds.FIELD_TINT_COLOR);
        }

        ToastUtil.showToastResource(this, StringIds.INVALID_CODE_TOAST);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegistrationEnterCodeActivity.class));
    }

    /**
     * Switches the shared layout to its registration form: the hint container is shown, the
     * registration hint and subtitle are set, and the other hint view is hidden.
     */
    private void setupViews() {
        findViewById(ViewIds.CODE_HINT_CONTAINER).setVisibility(View.VISIBLE);
        ((EditText) findViewById(ViewIds.CODE_FIELD)).setHint(StringIds.ENTER_CODE_HINT);
        findViewById(ViewIds.HIDDEN_HINT_VIEW).setVisibility(View.GONE);
        ((TextView) findViewById(ViewIds.SUBTITLE_TEXT)).setText(StringIds.ENTER_CODE_SUBTITLE);
    }

    @Override
    protected void performVerification(@NonNull Runnable onCompleteTask) {
        ViewUtils.hideKeyboard(getCurrentFocus());

        DialogHelper.getInstance().showProgress(this);

        Disposable task;

        // Access-code path: a single lookup. After it terminates, on success or error, the
        // progress dialog closes and the completion callback runs.
        if (Settings2.useAccessCodeService()) {
            task = CatalogService.fetchAccessCodeByCode(getEnteredCode())
                    .compose(PagedRequests.ioToMain())
                    .doAfterTerminate(() -> {
                        DialogHelper.getInstance().dismissProgress();
                        onCompleteTask.run();
                    })
                    .subscribe(this::onAccessCodeResult, this::onRegistrationError);
        } else {
            // Root path: the dialog closes when the first fetch terminates, before the second
            // fetch starts. The self link is made absolute and evicted from the cache, and then
            // the root is fetched again. doFinally runs the completion callback after the whole
            // chain ends.
            task = ApiManager
                    .getInstance()
                    .createTokenService()
                    .fetchRootObservable(2)
                    .doAfterTerminate(DialogHelper.getInstance()::dismissProgress)
                    .compose(PagedRequests.ioToMain())
                    .flatMap(rootResult -> {
                        String accessUrl = "https://api.tracker.example/" + LinkUrl.findRelativeUrl(rootResult.getLinks(), "self");

                        ApiManager.getInstance().removeCachedUrl(accessUrl);

                        return ApiManager
                                .getInstance()
                                .createTokenService()
                                .fetchRootObservable(2);
                    })
                    .doFinally(onCompleteTask::run)
                    .subscribe(this::onRootResult, this::onRootError);
        }

        // Tracked in the inherited disposables collection alongside the activity's other
        // subscriptions.
        disposables.add(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupViews();

        // The same title string fills both tracking fields.
        String screenTitle = getString(StringIds.REGISTRATION_ENTER_CODE_TITLE);
        TrackerApplication.getInstance().getAnalytics().trackScreenEvent(ScreenEvent.REGISTRATION_ENTER_CODE_SCREEN_CREATED,
                TrackingState.ofRootActivityNameAndTitle(screenTitle, screenTitle));
    }
}
