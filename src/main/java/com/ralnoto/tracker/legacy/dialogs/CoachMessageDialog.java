/*
 * Confirmation dialog whose "yes" button deletes all coach messages through CoachMessageRepository
 * and whose "no" button only closes it. The delete request is composed with
 * PagedRequests.ioToMain(). It shows a progress indicator on subscribe. After it terminates,
 * whether it succeeded or failed, it marks the answered and unanswered coach-message events stale
 * in CacheManager and closes the dialog. requestDisposable holds the running request so that
 * onDestroyView can cancel it and hide the progress indicator if the view goes away first.
 */
package com.ralnoto.tracker.legacy.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.analytics.AnalyticsEvent;
import com.ralnoto.tracker.legacy.analytics.CacheManager;
import com.ralnoto.tracker.legacy.network.service.CoachMessageRepository;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.ToastUtil;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.ViewIds;

import io.reactivex.disposables.Disposable;

public class CoachMessageDialog extends BaseDialogFragment {

    /**
     * Assigned only when "yes" is tapped, so it stays null if the user never confirms;
     * onDestroyView checks for that.
     */
    private Disposable requestDisposable;

    /**
     * Runs from doAfterTerminate, so it follows both the success callback and showRequestError;
     * the two coach-message events are marked stale whatever the outcome, then the progress
     * indicator is hidden and the dialog closed if it still exists.
     */
    private void onRequestFinished() throws Exception {
        CacheManager.instance.markStale(AnalyticsEvent.GET_UNANSWERED_COACH_MESSAGES, AnalyticsEvent.GET_ANSWERED_COACH_MESSAGES);
        DialogHelper.getInstance().dismissProgress();
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Logs the failure, then chooses the toast text: network errors get the check-connection
     * string, and every other error gets the generic one.
     */
    private void showRequestError(final Throwable throwable) throws Exception {
        ErrorReporter.logException(throwable);
        final int resId = ApiErrorUtils.isNetworkError(throwable) ? StringIds.checkInternetConnection : StringIds.oops_something_went_wrong;
        ToastUtil.showToastResource(getActivity(), resId);
    }

    /**
     * Has the View.OnClickListener shape so it can be passed as a method reference; the null check
     * covers a dialog that is already gone.
     */
    private void dismissDialog(final View view) {
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    /**
     * Starts the delete-all request; the progress indicator uses the tapped view's context. On
     * success only the response code is logged, and closing is left to onRequestFinished.
     */
    private void requestCoachMessages(final View view) {
        requestDisposable = CoachMessageRepository.getInstance()
                .deleteAllMessages()
                .compose(PagedRequests.ioToMain())
                .doOnSubscribe(startProgress -> DialogHelper.getInstance().showProgress(view.getContext()))
                .doAfterTerminate(this::onRequestFinished)
                .subscribe(response -> ErrorReporter.logInfo("Response code " + response.code()),
                        this::showRequestError);
    }

    @Override
    protected void bindContent(final View view, final Bundle savedInstanceState) {
        TextView message = view.findViewById(ViewIds.message);
        message.setText(StringIds.coach_message_delete);

        TextView no = view.findViewById(ViewIds.no);
        no.setText(StringIds.no);
        no.setOnClickListener(this::dismissDialog);

        TextView yes = view.findViewById(ViewIds.yes);
        yes.setText(StringIds.yes);
        yes.setOnClickListener(this::requestCoachMessages);
    }

    @Override
    protected Intent buildResult() {
        return null;
    }

    @Override
    public void onDestroyView() {
        // RxJava does not run doAfterTerminate on dispose, so onRequestFinished is skipped for a
        // cancelled request and the progress indicator is hidden here instead.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            DialogHelper.getInstance().dismissProgress();
        }
        super.onDestroyView();
    }
}
