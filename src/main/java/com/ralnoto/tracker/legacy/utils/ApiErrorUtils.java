/*
 * Turns failed API calls into feedback the user sees. Static checks look at a Retrofit
 * HttpException, either the throwable itself or, for several checks, its direct cause. They test
 * the status code and fields of the JSON error body, and they treat I/O failures as network
 * errors. Display helpers send messages to toasts, snackbars, TextViews or dialogs. Most text
 * passes through resolveErrorMessage, which swaps the caller's message for a connectivity message
 * when the device is offline or the error is an IOException. The class holds no state. Each check
 * that reads the body consumes the OkHttp error body, so a later read on the same exception fails
 * and that check returns false or null.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.ralnoto.tracker.legacy.StringIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Response;

public final class ApiErrorUtils {

    /**
     * Log tag passed to ErrorReporter.logThrowable when an error body cannot be read or parsed.
     */
    private static final String TAG = "s3";


    /**
     * Resource for the no-connection message, used by the retry snackbar and by
     * resolveErrorMessage when offline.
     */
    @StringRes
    private static int getNetworkErrorRes() {
        return StringIds.no_connection_error;
    }

    /**
     * Fallback resource for generic error toasts and snackbars.
     */
    @StringRes
    private static int getDefaultErrorRes() {
        return StringIds.generic_error;
    }

    public static class SilentThrowable extends Throwable {
    }

    /**
     * Only a 400 response is examined, whether it is t itself or its direct cause. The result is
     * true when the first error_fields entry has path "normpower" and violation "too_large", e.g.
     * {"error_fields":[{"path":"normpower","violation":"too_large"}]}. Otherwise error_description
     * must equal the INVALID_ENERGY message. Malformed JSON or a missing error_description throws
     * inside the try, is logged, and ends in false.
     */
    public static boolean isEnergyTooLarge(@Nullable Throwable t) {

        HttpException httpException = findHttpException(t);

        if (httpException != null) {
            Response response = httpException.response();
            if (response != null && response.code() == 400) {
                ResponseBody body = response.errorBody();
                if (body != null) {
                    try {
                        String content = body.string();
                        ErrorReporter.logDebug(content);
                        JSONObject errorJson = new JSONObject(content);

                        // optJSONArray, optJSONObject and optString return null or an empty string
                        // instead of throwing, so a missing array or a partial first entry falls
                        // through to the description check.
                        JSONArray errors = errorJson.optJSONArray("error_fields");
                        if (errors != null) {
                            JSONObject first = errors.optJSONObject(0);
                            if (first != null) {
                                String path = first.optString("path");
                                String violation = first.optString("violation");

                                if ("normpower".equals(path) && "too_large".equals(violation)) {
                                    return true;
                                }
                            }
                        }

                        // The error body has already been consumed, so the description is read from the parsed object
                        String fallback = ApiErrorCode.INVALID_ENERGY.getMessage();
                        // getString throws when the key is absent, and the catch turns that into
                        // false.
                        return fallback.equals(errorJson.getString("error_description"));
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(TAG, e);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Compares one JSON field of the error body with the code's message using exact,
     * case-sensitive equality. Only t itself is checked, not its cause, and every status except
     * 503 is read. A body that is not JSON, a missing key, or a body already consumed raises an
     * exception that is swallowed, so the result is false.
     */
    public static boolean matchesErrorField(@Nullable Throwable t, @NonNull ApiErrorCode apiErrorCode, String key) {
        if (t == null) {
            return false;
        }

        if (t instanceof HttpException) {
            HttpException httpException = (HttpException) t;
            try {
                Response response = httpException.response();
                if (response != null && response.code() != 503) {
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        JSONObject errorJson = new JSONObject(body.string());
                        return apiErrorCode.getMessage().equals(errorJson.getString(key));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

        return false;
    }

    /**
     * Example: a body {"error":"invalid_grant"} matches INVALID_GRANT.
     */
    public static boolean matchesErrorCode(@Nullable Throwable t, @NonNull ApiErrorCode apiErrorCode) {
        return matchesErrorField(t, apiErrorCode, "error");
    }

    /**
     * Looks one level deep: t itself, then t.getCause(). An HttpException wrapped twice is not
     * found and null results, and a null t also gives null.
     */
    private static HttpException findHttpException(@Nullable Throwable t) {
        HttpException httpException = null;
        if (t instanceof HttpException) {
            httpException = (HttpException) t;
        }

        Throwable cause;
        if (httpException == null && t != null && (cause = t.getCause()) instanceof HttpException) {
            httpException = (HttpException) cause;
        }
        return httpException;
    }

    /**
     * Same as matchesErrorCode, but checked against the error_description field.
     */
    public static boolean matchesErrorDescription(@Nullable Throwable t, @NonNull ApiErrorCode errorCode) {
        return matchesErrorField(t, errorCode, "error_description");
    }

    /**
     * Returns the error_description string of a 400 response. Any other status, a null exception
     * or a missing body gives null, as does a body that is not JSON or lacks the key, which is
     * also logged.
     */
    @Nullable
    public static String getErrorDescription(@Nullable HttpException httpException) {
        if (httpException != null) {
            Response response = httpException.response();
            if (response != null && response.code() == 400) {
                ResponseBody body = response.errorBody();
                if (body != null) {
                    try {
                        String content = body.string();
                        ErrorReporter.logDebug(content);
                        JSONObject errorJson = new JSONObject(content);
                        return errorJson.getString("error_description");
                    } catch (Throwable e) {
                        ErrorReporter.logThrowable(TAG, e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * UnknownHostException and SocketTimeoutException both extend IOException, so both count. A
     * wrapped IOException is found only when it is the direct cause.
     */
    public static boolean isNetworkError(@Nullable Throwable ex) {
        return ex != null && ((ex instanceof IOException) ||
                (ex.getCause() instanceof IOException));
    }

    /**
     * Checks only ex itself, not its cause. java.net.SocketTimeoutException extends IOException,
     * not TimeoutException, so it does not match here.
     */
    public static boolean isConnectionError(@NonNull Throwable ex) {
        return ex instanceof TimeoutException || ex instanceof UnknownHostException;
    }

    /**
     * A null view shows nothing. With a listener the snackbar gets an action; without one it is a
     * plain snackbar.
     */
    public static void showSnackbar(View view, @Nullable String messageOrNull, @Nullable View.OnClickListener listener) {
        if (view != null) {
            if (listener == null) {
                SnackbarHelper.show(view, messageOrNull);
            } else {
                SnackbarHelper.showWithAction(view, messageOrNull, listener);
            }
        }
    }


    /**
     * Both views go to GONE rather than INVISIBLE, so they stop taking layout space.
     */
    public static void showMessageAndHideViews(@NonNull View view1, @NonNull View view2, @NonNull TextView tv, @Nullable String messageOrNull) {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        showText(tv, messageOrNull);
    }

    public static void showText(@NonNull TextView tv, @Nullable String messageOrNull) {
        // isShown is also false when an ancestor is hidden, and only tv's own visibility is
        // changed here.
        if (!tv.isShown()) {
            tv.setVisibility(View.VISIBLE);
        }
        tv.setText(messageOrNull);
    }

    /**
     * When NetworkUtils reports no connection, this returns true and shows a retry snackbar
     * without an action. Otherwise it returns false and shows nothing.
     */
    public static boolean showOfflineMessage(@NonNull View view) {
        if (!NetworkUtils.isConnected()) {
            showRetrySnackbar(view, null);
            return true;
        }
        return false;
    }

    /**
     * The text is always the no-connection string, and showSnackbar adds the action only for a
     * non-null listener.
     */
    public static void showRetrySnackbar(@NonNull View view, @Nullable View.OnClickListener listener) {
        if (listener != null) {
            showSnackbar(view, view.getContext().getString(getNetworkErrorRes()), listener);
        } else {
            showSnackbar(view, view.getContext().getString(getNetworkErrorRes()), null);
        }
    }

    /**
     * Maps a 400 description to strings the caller supplies. Matching ignores case, so
     * "invalid_code" selects errorCodeInvalidResId. getErrorDescription yields null for responses
     * that are not 400, so those fall through. A 400 with any other description gives the
     * bad-request text. Everything else, including errors that are not HTTP errors, returns null.
     * The view is used only for its Context.
     */
    @Nullable
    public static String getErrorMessage(@NonNull View view, @NonNull Throwable error, int errorCodeInvalidResId, int errorCodeAlreadyInUseResId) {
        if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;
            Context context = view.getContext();
            String description = getErrorDescription(httpException);

            if (ApiErrorCode.INVALID_CODE.getMessage().equalsIgnoreCase(description)) {
                return context.getString(errorCodeInvalidResId);
            }

            if (ApiErrorCode.CODE_ALREADY_IN_USE.getMessage().equalsIgnoreCase(description)) {
                return context.getString(errorCodeAlreadyInUseResId);
            }

            int statusCode = httpException.code();
            if (statusCode == 400) {
                return context.getString(StringIds.bad_request_error);
            }
        }
        return null;
    }

    /**
     * Like the other toast helpers built on showError, it passes a null throwable, so only the
     * offline check in resolveErrorMessage can replace the text.
     */
    public static void showGenericError(@NonNull View errorFeedView) {
        showErrorMessageIn(errorFeedView, errorFeedView.getContext().getString(getDefaultErrorRes()));
    }


    public static void showErrorRes(@NonNull View errorFeedView, @StringRes int messageRes) {
        ApiErrorUtils.showError(null, errorFeedView, errorFeedView.getContext().getString(messageRes));
    }

    public static void showErrorMessageIn(@NonNull View errorFeedView, @Nullable String message) {
        ApiErrorUtils.showError(null, errorFeedView, message);
    }

    /**
     * Goes straight to ToastUtil, so unlike showErrorRes its text is never replaced by an offline
     * message.
     */
    public static void showToastRes(@NonNull View errorFeedView, @StringRes int messageRes) {
        Context context = errorFeedView.getContext();
        ToastUtil.showToast(errorFeedView.getContext(), context.getString(messageRes));
    }

    public static void showToast(@NonNull View view, @Nullable String messageOrNull) {
        ToastUtil.showToast(view.getContext(), messageOrNull);
    }

    /**
     * The result is a toast; errorFeedView supplies only the Context. The message can be null when
     * the device is online, the error is not an IOException and errorMessage is null.
     */
    public static void showError(@Nullable Throwable error, @NonNull View errorFeedView, @Nullable String errorMessage) {
        String errorMsg = resolveErrorMessage(error, errorFeedView.getContext(), errorMessage);
        showToast(errorFeedView, errorMsg);
    }

    /***
     * Shows a dialog for rejected grants and 400/403 responses, otherwise a snackbar with an optional retry action.
     */
    public static void handleApiError(@NonNull FragmentActivity activity, @NonNull View rootView, @Nullable Throwable error, @Nullable String msgOrNull, @Nullable View.OnClickListener retryAction) {

        // A non-empty caller message skips classification, logging and the offline check, and goes
        // straight to a snackbar. Otherwise a 400 status or an invalid_grant error code opens the
        // invalid-grant dialog; the non-short-circuit | evaluates both checks every time. Next, a
        // 403 opens the forbidden dialog, and everything else goes to handleGenericError.
        if (TextUtils.isEmpty(msgOrNull)) {
            if (matchesErrorCode(error, ApiErrorCode.INVALID_GRANT) | hasHttpStatus(error, 400)) {
                DialogHelper.getInstance().showMessageDialogWithListener(activity, activity.getString(StringIds.error_dialog_title), activity.getString(StringIds.invalid_grant_message), null);
            } else if (hasHttpStatus(error, 403)) {
                DialogHelper.getInstance().showMessageDialogWithListener(activity, activity.getString(StringIds.error_dialog_title), activity.getString(StringIds.forbidden_message), null);
            } else {
                handleGenericError(error, rootView, retryAction);
            }
        } else {
            ApiErrorUtils.showSnackbar(rootView, msgOrNull, retryAction);
        }
    }

    /**
     * Logs the error, then shows either the offline retry snackbar or the generic error snackbar,
     * never both. A null rootView shows nothing through showErrorWithRetry.
     */
    public static void handleGenericError(@Nullable Throwable error, @Nullable View rootView, @Nullable View.OnClickListener retryAction) {
        ErrorReporter.logException(error);
        if (!ApiErrorUtils.showOfflineWithRetry(rootView, retryAction)) {
            showErrorWithRetry(error, rootView, retryAction);
        }
    }

    /**
     * Same order as handleGenericError, but the snackbar text is errorMessage (subject to
     * resolveErrorMessage), and the view is handed to StringUtils.tryAcceptView.
     */
    public static void handleErrorWithRetry(@Nullable Throwable error, @Nullable View view, @Nullable String errorMessage, @Nullable View.OnClickListener retryAction) {
        ErrorReporter.logException(error);
        if (!ApiErrorUtils.showOfflineWithRetry(view, retryAction)) {
            StringUtils.tryAcceptView(view, (v) -> showErrorSnackbarWithAction(error, v, errorMessage, retryAction));
        }
    }

    /**
     * The return value depends only on connectivity. It is true while offline, whatever happens
     * with the view.
     */
    public static boolean showOfflineWithRetry(@Nullable View view, @Nullable View.OnClickListener onRetry) {
        if (!NetworkUtils.isConnected()) {
            StringUtils.tryAcceptView(view, (rootView) -> ApiErrorUtils.showRetrySnackbar(rootView, onRetry));
            return true;
        }
        return false;
    }

    public static void showErrorSnackbar(@Nullable Throwable throwable, @NonNull View rootView) {
        showErrorSnackbarWithAction(throwable, rootView, rootView.getContext().getString(getDefaultErrorRes()), null);
    }

    public static void showErrorResSnackbar(@Nullable Throwable throwable, @NonNull View rootView, @StringRes int resId) {
        showErrorSnackbarWithAction(throwable, rootView, rootView.getContext().getString(resId), null);
    }

    public static void showErrorResWithAction(@Nullable Throwable throwable, @NonNull View rootView, @StringRes int resId, @Nullable View.OnClickListener action) {
        showErrorSnackbarWithAction(throwable, rootView, rootView.getContext().getString(resId), action);
    }

    public static void showErrorWithRetry(@Nullable Throwable throwable, @Nullable View rootView, @Nullable View.OnClickListener action) {
        if (rootView != null) {
            showErrorSnackbarWithAction(throwable, rootView, rootView.getContext().getString(getDefaultErrorRes()), action);
        }
    }

    /**
     * The snackbar is shown before the error is logged, and message may be replaced by
     * resolveErrorMessage.
     */
    public static void showErrorSnackbarWithAction(@Nullable Throwable throwable, @NonNull View rootView, @Nullable String message, @Nullable View.OnClickListener action) {
        showSnackbar(rootView, resolveErrorMessage(throwable, rootView.getContext(), message), action);
        ErrorReporter.logException(throwable);
    }

    /**
     * Order matters: connectivity is checked before the throwable, so with no connection every
     * error shows the no-connection text, even errors unrelated to the network. When online, an
     * IOException (direct or as the cause) gives the network-error text. Otherwise errorMessage is
     * returned unchanged, and it may be null.
     */
    public static String resolveErrorMessage(@Nullable Throwable throwable, @NonNull Context context, @Nullable String errorMessage) {
        if (!NetworkUtils.isConnected()) {
            return context.getString(getNetworkErrorRes());
        } else if (isNetworkError(throwable)) {
            return context.getString(StringIds.network_error);
        }
        return errorMessage;
    }

    /**
     * Acts only on a 403 found on error or its direct cause. Cancelling scheduled tasks and
     * pending API requests is wrapped, so a failure there is logged and the subscription check
     * still runs afterwards.
     */
    public static void handleSubscriptionError(Throwable error) {
        HttpException httpException = findHttpException(error);
        if (httpException != null && httpException.code() == 403) {
            ErrorReporter.logDebug("Subscription might be expired - checking");

            try {
                TaskManager.cancelAll(TrackerApplication.getInstance());
                ApiManager.getInstance().cancelRequests();
            } catch (Exception e) {
                ErrorReporter.logException(e);
            }

            InAppService.requestSubscriptionCheck(TrackerApplication.getInstance2(), true);
        }
    }

    /**
     * Hides rootView and viewToHide1, shows the message in tv, then calls showOfflineMessage on
     * rootView and ignores its boolean result.
     */
    public static void showMessageHideViewsAndRetry(@NonNull View rootView, @NonNull View viewToHide1, @NonNull TextView tv, @Nullable String messageOrNull) {
        ApiErrorUtils.showMessageAndHideViews(rootView, viewToHide1, tv, messageOrNull);
        ApiErrorUtils.showOfflineMessage(rootView);
    }

    /**
     * A null throwable or one that is not an HTTP error gives false. The status comes from the
     * response code, not the body, so this check does not consume the error body.
     */
    public static boolean hasHttpStatus(Throwable ex, int status) {
        HttpException httpException = findHttpException(ex);
        return httpException != null && httpException.code() == status;
    }

    /**
     * Each message is the literal server string compared against fields of the error body. The
     * comparison is exact in matchesErrorField and isEnergyTooLarge, and ignores case in
     * getErrorMessage.
     */
    public enum ApiErrorCode {
        USER_BLOCKED("bad 'blocked' value"),
        INVALID_GRANT("invalid_grant"),
        INVALID_ENERGY("bad 'normenergy' value"),
        CODE_ALREADY_IN_USE("CODE_ALREADY_IN_USE"),
        INVALID_CODE("INVALID_CODE");

        private String message;

        ApiErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
