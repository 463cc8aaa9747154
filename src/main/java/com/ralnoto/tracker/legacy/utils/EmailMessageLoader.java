/*
 * Builds a support email off the main thread and hands it to a callback on the main thread, with a
 * progress dialog shown for the duration. Settings choose one of three builders: detailed,
 * tenant-aware or basic. Each builder gathers data from CatalogService, and the first two also
 * from ApiService, then fills a SupportReportBuilder and wraps its text in an EmailMessage. If
 * building fails, a minimal message is built and passed to the callback instead. The dialog is
 * dismissed when the stream completes or fails.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.Settings;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.network.service.CatalogService;
import com.ralnoto.tracker.legacy.rx.ApiManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;

public class EmailMessageLoader {
    public static Disposable loadEmailMessage(final Context context, final Callback callback) {
        // A failure to show the progress dialog is only logged; the email is still built.
        try {
            initTracking(context);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // The detailed flag wins over both tenant flags. Either tenant flag selects the tenant
        // builder, and with none set the basic builder runs.
        return (Settings.isDetailedSupportEmail()
                ? buildFullEmail(context)
                : (Settings.isTenantInfoInSupportEmail() || Settings.isTenantSupportAddress()
                        ? buildTenantEmail(context)
                        : buildBasicEmail(context)))
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<EmailMessage>() {
                    @Override
                    public void onError(final Throwable e) {
                        ErrorReporter.logException(e);
                        // if we got an error during building up support email
                        // open default email message with a minimum of information
                        resetSession();
                        // Service connections are unknown here, so null is passed to
                        // appendServices. The message carries only the greeting, device, app and
                        // email details.
                        SupportReportBuilder builder = new SupportReportBuilder(context)
                                .appendResource(StringIds.SUPPORT_EMAIL_GREETING)
                                .appendSeparator()
                                .appendDeviceInfo()
                                .appendAppInfo()
                                .appendServices(null)
                                .appendEmail()
                                .appendSeparator()
                        ;
                        EmailMessage defaultEmailMessage = EmailMessage.getDefaultEmailMessage(context, null);
                        defaultEmailMessage.setMessage(builder.build());
                        callback.accept(defaultEmailMessage);
                    }

                    @Override
                    public void onComplete() {
                        // The dialog is dismissed here and in onError. Disposing the returned
                        // Disposable before either runs leaves both uncalled, so this code does
                        // not dismiss it then.
                        resetSession();
                    }

                    @Override
                    public void onNext(final EmailMessage message) {
                        // If the connection list fails the hasItems filter, no message is emitted,
                        // the stream completes and the callback is not called.
                        callback.accept(message);
                    }
                });
    }

    /**
     * Zips the first emission of three sources: the filtered service connections, the tenant name,
     * and the external id for LegacyDbUtils.getCurrentFenveriaId(). The zipper's parameters
     * question and answerNode receive the tenant name and the external id, which go into
     * appendDescription and appendField. If any source completes empty, for instance when the
     * connection list is filtered out, zip emits nothing. An error from any source reaches onError
     * and produces the fallback message.
     */
    private static Observable<EmailMessage> buildFullEmail(final Context context) {
        return Observable
                .zip(CatalogService.getInstance()
                        .getServiceConnections(new HashMap<String, String>())
                        .filter(StringUtils::hasItems),
                        ApiService.getInstance()
                                .getTenantName(),
                        ApiService.getInstance()
                                .getEmployeeExternalId(LegacyDbUtils.getCurrentFenveriaId()),
                        (serviceConnections, question, answerNode) -> {
                            SupportReportBuilder w = new SupportReportBuilder(context)
                                    .appendBlankLines()
                                    .appendSeparator()
                                    .appendDeviceInfo()
                                    .appendAppInfo()
                                    .appendServices(serviceConnections)
                                    .appendDescription(question)
                                    .appendField(answerNode)
                                    .appendFirstName()
                                    .appendLastName()
                                    .appendEmail()
                                    .appendInstallId()
                                    .appendSeparator()
                                    ;
                            EmailMessage defaultEmailMessage = EmailMessage.getDefaultEmailMessage(context, null);
                            defaultEmailMessage.setMessage(w.build());
                            return defaultEmailMessage;
                        });
    }

    /**
     * Needs only the service connections. The greeting, hint and note resources come first, then
     * the device, app and service details.
     */
    private static Observable<EmailMessage> buildBasicEmail(final Context context) {
        return CatalogService.getInstance()
                .getServiceConnections(new HashMap<>())
                .filter(StringUtils::hasItems)
                .map(serviceConnections -> {
                    SupportReportBuilder builder = new SupportReportBuilder(context)
                            .appendResource(StringIds.SUPPORT_EMAIL_GREETING)
                            .appendResource(StringIds.SUPPORT_EMAIL_HINT)
                            .appendResource(StringIds.SUPPORT_EMAIL_NOTE)
                            .appendSeparator()
                            .appendDeviceInfo()
                            .appendAppInfo()
                            .appendServices(serviceConnections);
                    // Users who log in by nickname get their nickname in the report, everyone else
                    // their email.
                    if (Settings.isNicknameLogin()) {
                        builder.appendNickname();
                    } else {
                        builder.appendEmail();
                    }
                    builder.appendSeparator();
                    EmailMessage defaultEmailMessage = EmailMessage.getDefaultEmailMessage(context, null);
                    defaultEmailMessage.setMessage(builder.build());
                    return defaultEmailMessage;
                });
    }

    /**
     * Zips the filtered service connections with the user's tenant. defaultIfEmpty supplies an
     * empty Tenant when none is returned, so the tenant source always gives zip a value. With an
     * empty Tenant the summary is skipped, the default address is used and the subject is
     * formatted with an empty string.
     */
    private static Observable<EmailMessage> buildTenantEmail(final Context context) {
        return Observable
                .zip(CatalogService.getInstance()
                        .getServiceConnections(new HashMap<>())
                        .filter(StringUtils::hasItems),
                        ApiService.getInstance()
                                .getUserTenant()
                                .defaultIfEmpty(new Tenant()),
                        (serviceConnections, tenant) -> {
                            SupportReportBuilder builder = new SupportReportBuilder(context)
                                    .appendResource(StringIds.SUPPORT_EMAIL_GREETING)
                                    .appendSeparator()
                                    .appendDeviceInfo()
                                    .appendAppInfo()
                                    .appendServices(serviceConnections)
                                    .appendEmail()
                                    .appendSeparator();
                            // Tenant details go in only when the flag is on and both the external
                            // id and the name are non-empty. The id becomes the summary and the
                            // name the description.
                            if (Settings.isTenantInfoInSupportEmail()
                                    && !StringUtils.isEmptyText(tenant.getExternalId())
                                    && !StringUtils.isEmptyText(tenant.getName())) {
                                builder.appendSummary(tenant.getExternalId());
                                builder.appendDescription(tenant.getName());
                            }
                            EmailMessage defaultEmailMessage;
                            // The tenant's own support address replaces the default recipient only
                            // when the flag is on and the custom block has a non-empty address.
                            // Otherwise null is passed, as in the other builders.
                            if (Settings.isTenantSupportAddress()
                                    && tenant.getCustom() != null
                                    && !StringUtils.isEmptyText(tenant.getCustom().getSupportEmail())) {
                                defaultEmailMessage = EmailMessage.getDefaultEmailMessage(context, tenant.getCustom().getSupportEmail());
                            } else {
                                defaultEmailMessage = EmailMessage.getDefaultEmailMessage(context, null);
                            }
                            defaultEmailMessage.setMessage(builder.build());
                            // The subject always carries the tenant external id, which becomes an
                            // empty string when null.
                            defaultEmailMessage.setSubject(StringUtils.getFormattedString(context, StringIds.SUPPORT_EMAIL_SUBJECT
                                    , StringUtils.nullToEmpty(tenant.getExternalId())));
                            return defaultEmailMessage;
                        });
    }

    private static void initTracking(final Context context) {
        DialogHelper.getInstance()
                .showProgress(context);
    }

    private static void resetSession() {
        DialogHelper.getInstance()
                .dismissProgress();
    }

    /**
     * Receives the finished message on the main thread, either the built one or the fallback from
     * onError.
     */
    public interface Callback {
        void accept(EmailMessage value);
    }
}
