/*
 * A foreground service runs three backend jobs: checking subscriptions, submitting a purchase and
 * fetching a developer payload. Static helpers build an Intent carrying one of three actions, and
 * onStartCommand sends it to the matching handler. Each handler subscribes to a
 * SubscriptionService call on ApiManager's scheduler and observes on the main thread. It reports
 * through a sticky EventBus event, then stops the foreground service. A static AtomicBoolean keeps
 * subscription checks from overlapping and is cleared on each check outcome and in onDestroy.
 * Pending requests live in one CompositeDisposable. A purchase submission also shows a progress
 * notification, which is replaced by a success or error text.
 */
package com.ralnoto.tracker.legacy.inapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;
import com.ralnoto.tracker.legacy.ExtraResourceIds2;
import com.ralnoto.tracker.legacy.ForegroundService;
import com.ralnoto.tracker.legacy.ResourceIds;
import com.ralnoto.tracker.legacy.ResourceIds2;
import com.ralnoto.tracker.legacy.Settings2;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.StyleIds;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.db.DBPurchase;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.notifications.core.NotificationChannelType;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DisplayHelper;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.NetworkUtils;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Делает запросы к бэкэнду, проверяет статус подписок и так далее.
 */
public class InAppService extends ForegroundService {
    /**
     * Intent extra keys; KEY_FORCE_CHECK is read with a default of true, so an intent without it
     * forces a network check.
     */
    private static final String KEY_FORCE_CHECK = "InAppService:KEY_FORCE_CHECK";
    private static final String KEY_PURCHASE = "InAppService:KEY_PURCHASE";
    private static final String KEY_SKU_TYPE = "InAppService:KEY_SKU_TYPE";
    /**
     * Action strings compared in onStartCommand to pick a handler; any other action reaches no
     * handler.
     */
    private static final String ACTION_CHECK_SUBSCRIPTIONS =
            "com.ralnoto.tracker.legacy.inapp.ACTION_CHECK_SUBSCRIPTIONS";
    private static final String ACTION_SUBMIT_SUBSCRIPTION =
            "com.ralnoto.tracker.legacy.inapp.ACTION_SUBMIT_SUBSCRIPTION";
    private static final String ACTION_GET_DEVELOPER_PAYLOAD =
            "com.ralnoto.tracker.legacy.inapp.ACTION_GET_DEVELOPER_PAYLOAD";
    /**
     * Both constants hold 2154, so the submit notification and the id from getNotificationId share
     * one notification slot; changing only one of them splits them.
     */
    private static final int SUBMIT_SUBSCRIPTION_ID = 2154;
    private static final int SUBSCRIPTION_CHECK = 2154;

    /**
     * Cleared in onDestroy, so pending requests stop delivering callbacks once the service is
     * gone.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final SubscriptionService networkService;
    /**
     * Assigned in onCreate and used by every notification helper, so handlers depend on onCreate
     * having run first, as it does before onStartCommand.
     */
    private NotificationManager notificationManager;
    /**
     * Static so the caller-side static request methods and the running service instance see the
     * same flag; compareAndSet in requestSubscriptionCheck lets only one check proceed while it is
     * true.
     */
    private static AtomicBoolean isCheckingSubscriptions = new AtomicBoolean();

    public InAppService() {
        ErrorReporter.logInfo("InAppService has been created");
        networkService = new SubscriptionService();
        isCheckingSubscriptions.set(false);
    }

    /**
     * Fetches the user's subscription once. A boxed null value posts success with expired set and
     * no list. A value saves its end date and posts success, not expired, with a one-element list.
     * An error posts failure. Each path clears the check flag before posting, so a listener
     * reacting to the event can request a new check.
     */
    private void checkSubscriptions(int startId) {
        ErrorReporter.logDebug("CheckSubscriptions....");

        disposables.add(networkService.getSubscriptions()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<NullableBox<UserSubscription>>() {
                    @Override
                    public void onNext(@Nullable NullableBox<UserSubscription> userSubscription) {
                        ErrorReporter.logDebug(
                                "Check subscriptions onNext(). Received subscriptions: "
                                        + userSubscription.value);

                        //noinspection ConstantConditions
                        if (userSubscription.value == null) {
                            ErrorReporter.logDebug("There are no valid subscriptions");

                            isCheckingSubscriptions.set(false);
                            postEventAndStop(new SubscriptionCheckingEvent(true, true, null), startId);
                        } else {
                            // The end date is saved before the event is posted, so it is already
                            // stored when the sticky event goes out.
                            SubscriptionHelper.saveSubscriptionEndDate(userSubscription.value);

                            isCheckingSubscriptions.set(false);
                            postEventAndStop(new
                                            SubscriptionCheckingEvent(true, false, Collections
                                            .singletonList(userSubscription.value)),
                                    startId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logDebug("Check subscriptions onError()" + e);

                        isCheckingSubscriptions.set(false);
                        // isSuccess false tells listeners the check could not be made, as opposed
                        // to the expired result above.
                        postEventAndStop(new SubscriptionCheckingEvent(false, false, null), startId);
                    }

                    @Override
                    public void onComplete() {
                        // If the stream completes without onNext, only the flag is cleared: no
                        // event is posted and the service is not stopped here.
                        ErrorReporter.logDebug("onComplete()");

                        isCheckingSubscriptions.set(false);
                    }
                }));
    }

    /**
     * Does nothing when Settings2 disables checks. Otherwise it claims the flag atomically; a
     * second caller while a check is running returns without any event.
     */
    public static void requestSubscriptionCheck(@NonNull Context context, boolean forceCheck) {
        if (Settings2.isSubscriptionCheckEnabled()) {
            if (!isCheckingSubscriptions.compareAndSet(false, true)) {
                ErrorReporter.logInfo("Subscriptions are checking. Skipping a new request");

                return;
            }

            // Example: forceCheck false with an unexpired last known subscription posts (success,
            // not expired, no list) straight away, releases the flag and starts no service.
            if (!forceCheck && !SubscriptionHelper.isLastKnownSubscriptionExpired(context)) {
                ErrorReporter.logInfo("Subscription is not expired, no need to start service. " +
                        "Returning result...");

                isCheckingSubscriptions.set(false);
                postEvent(new SubscriptionCheckingEvent(true, false, null));

                return;
            }

            Intent intent = new Intent(context, InAppService.class);
            intent.putExtra(KEY_FORCE_CHECK, forceCheck);
            intent.setAction(ACTION_CHECK_SUBSCRIPTIONS);
            NetworkUtils.startServiceCompat(context, intent);
        }
    }

    /**
     * A sticky post keeps the latest event of its type, so subscribers that register later still
     * receive it.
     */
    private static void postEvent(Object stickyEvent) {
        de.greenrobot.event.EventBus.getDefault().postSticky(stickyEvent);
    }

    private void postEventAndStop(Object event, int startId) {
        de.greenrobot.event.EventBus.getDefault().postSticky(event);
        stopForegroundService();
    }

    /**
     * A stored token counts only when non-empty, since TextUtils.isEmpty treats null and "" alike;
     * otherwise the service is started to fetch one.
     */
    public static void requestDeveloperPayload(@NonNull Context context) {
        String storedDeveloperPayload = SubscriptionHelper.getStoredToken();

        if (!TextUtils.isEmpty(storedDeveloperPayload)) {
            ErrorReporter.logInfo("Developer payload is already received. No need to start service");
            postEvent(new SubscriptionDeveloperPayloadEvent(true, storedDeveloperPayload));

            return;
        }

        NetworkUtils.startServiceWithAction(context, InAppService.class,
                ACTION_GET_DEVELOPER_PAYLOAD);
    }

    /**
     * Builds the notification used both for the foreground notification and for purchase
     * submission; the icons come from the theme attribute with a fallback resource.
     */
    @NonNull
    private NotificationCompat.Builder createNotificationBuilder() {
        return NotificationChannelType.createNotificationBuilder(getApplicationContext(),
                new NotificationChannelType.GeneralChannel())
                .setContentTitle(getString(StringIds.subscriptionNotificationTitle))
                .setSmallIcon(DisplayHelper.resolveResourceId(this,
                        StyleIds.notificationIconStyle,
                        ResourceIds.notificationIconAttr,
                        ResourceIds2.notificationIconDefault))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), ExtraResourceIds2
                        .resourceValue));
    }

    /**
     * Expiry is tested again here because the intent may arrive with forceCheck false; in that
     * case an unexpired subscription gets the same no-network result as requestSubscriptionCheck.
     */
    private void handleCheckSubscriptions(@NonNull Intent intent, int startId) {
        isCheckingSubscriptions.set(true);

        boolean forceCheck = intent.getBooleanExtra(KEY_FORCE_CHECK, true);
        ErrorReporter.logInfo("Checking subscriptions: forceCheck " + forceCheck);

        if (forceCheck || SubscriptionHelper.isLastKnownSubscriptionExpired(this)) {
            checkSubscriptions(startId);
        } else {
            isCheckingSubscriptions.set(false);
            postEventAndStop(new SubscriptionCheckingEvent(true, false, null), startId);
        }
    }

    /**
     * Posts whatever getUserId returns as the developer payload; this method does not store it,
     * and a failure posts (false, null).
     */
    private void handleGetDeveloperPayload(Intent intent, int startId) {
        disposables.add(networkService.getUserId()
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<String>() {
                    @Override
                    public void onNext(String developerPayload) {
                        ErrorReporter.logDebug("Successfully loaded developer payload " + developerPayload);
                        postEventAndStop(new SubscriptionDeveloperPayloadEvent(true, developerPayload),
                                startId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logDebug("Error loading developer payload");
                        postEventAndStop(new SubscriptionDeveloperPayloadEvent(false, null), startId);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    /**
     * A missing purchase posts a failure event with no purchase or SKU type and stops. Otherwise
     * the purchase is saved locally before the network call, and an indeterminate progress
     * notification is shown while it is sent.
     */
    private void handleSubmitSubscription(@NonNull Intent intent, int startId) {
        BillingPurchase purchase = intent.getParcelableExtra(KEY_PURCHASE);
        BillingSkuType skuType = intent.getParcelableExtra(KEY_SKU_TYPE);
        ErrorReporter.logInfo("Submitting subscription with purchase: " + purchase);

        if (purchase == null) {
            postEventAndStop(new SubscriptionSubmitEvent(false, null, null), startId);

            return;
        }

        //noinspection ConstantConditions
        LegacyDbUtils.savePurchase(purchase, skuType.getIdentifier());

        NotificationCompat.Builder builder = createNotificationBuilder();
        // Zero max and progress with indeterminate true show a spinning bar instead of a
        // percentage.
        builder.setProgress(0, 0, true);
        notificationManager.notify(SUBMIT_SUBSCRIPTION_ID, builder.build());

        submitPurchase(purchase, skuType, builder, startId);
    }

    /**
     * True when the local database returns at least one in-app purchase; any exception while
     * reading is reported and treated as no subscription.
     */
    public static boolean hasActiveSubscription() {
        try {
            List<DBPurchase> purchases = LegacyDbUtils.getInAppPurchases();

            return StringUtils.hasItems(purchases);
        } catch (Exception e) {
            ErrorReporter.logException(e);

            return false;
        }
    }

    /**
     * Used only for the conflict case, where no error text is shown.
     */
    private void cancelNotification() {
        notificationManager.cancel(SUBMIT_SUBSCRIPTION_ID);
    }

    private void showErrorNotification(NotificationCompat.Builder builder) {
        updateNotification(builder, getString(StringIds.submitPurchaseErrorText));
    }

    /**
     * Turns off the progress bar and sets the result text and auto-cancel. It then reposts under
     * the same id, so it replaces the progress notification instead of adding a second one.
     */
    private void updateNotification(NotificationCompat.Builder builder, String contentText) {
        builder.setProgress(0, 0, false);
        builder.setContentText(contentText);
        builder.setAutoCancel(true);

        notificationManager.notify(SUBMIT_SUBSCRIPTION_ID, builder.build());
    }

    private void showSuccessNotification(NotificationCompat.Builder builder) {
        updateNotification(builder, getString(StringIds.submitPurchaseSuccessText));
    }

    /**
     * The purchase and SKU type travel as Parcelable extras and are read back in
     * handleSubmitSubscription.
     */
    public static void submitSubscription(@NonNull Context context, @NonNull BillingPurchase purchase,
                                          @NonNull BillingSkuType skuType) {
        Intent intent = new Intent(context, InAppService.class);
        intent.putExtra(KEY_PURCHASE, purchase);
        // Явное приведение выбирает перегрузку putExtra для Parcelable
        intent.putExtra(KEY_SKU_TYPE, (Parcelable) skuType);
        intent.setAction(ACTION_SUBMIT_SUBSCRIPTION);
        NetworkUtils.startServiceCompat(context, intent);
    }

    /**
     * Success shows the success text, deletes the purchase through SubscriptionHelper, saves the
     * new end date and posts success. A conflict error deletes the purchase, removes the
     * notification and posts failure with ERROR_CONFLICT_EVENT. Any other error keeps the
     * purchase, shows the error text and posts failure with the default code.
     */
    private void submitPurchase(BillingPurchase purchase, BillingSkuType skuType,
                                NotificationCompat.Builder builder, int startId) {
        disposables.add(networkService.submitPurchase(purchase)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new io.reactivex.observers.DisposableObserver<UserSubscription>() {
                    @Override
                    public void onNext(UserSubscription subscription) {
                        ErrorReporter.logInfo("Submit purchase onNext()");

                        showSuccessNotification(builder);
                        SubscriptionHelper.deletePurchase(purchase);
                        SubscriptionHelper.saveSubscriptionEndDate(subscription);

                        postEventAndStop(new SubscriptionSubmitEvent(true, purchase,
                                skuType), startId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logDebug("Submit purchase onError() " + e);

                        if (SubscriptionHelper.isConflictError(e)) {
                            ErrorReporter.logInfo("Purchase is already submitted");

                            SubscriptionHelper.deletePurchase(purchase);
                            cancelNotification();
                            postEventAndStop(new SubscriptionSubmitEvent(false, purchase,
                                    skuType, SubscriptionSubmitEvent.ERROR_CONFLICT_EVENT), startId);
                        } else {
                            showErrorNotification(builder);
                            postEventAndStop(new SubscriptionSubmitEvent(false, purchase,
                                    skuType), startId);
                        }
                    }

                    @Override
                    public void onComplete() {
                        
                    }
                }));
    }

    /**
     * Only started through intents, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the flag so a service destroyed mid-check does not block later checks, then
        // disposes pending requests.
        isCheckingSubscriptions.set(false);
        disposables.clear();
        ErrorReporter.logInfo("InAppService:onDestroy()");
    }

    /**
     * Only the three actions reach a handler, and the handlers stop the service. START_STICKY
     * lets the system restart the service with a null intent, which is logged and stops the service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if ((intent != null) && (intent.getAction() != null)) {
            if (intent.getAction().equals(ACTION_SUBMIT_SUBSCRIPTION)) {
                handleSubmitSubscription(intent, startId);
            } else if (intent.getAction().equals(ACTION_CHECK_SUBSCRIPTIONS)) {
                handleCheckSubscriptions(intent, startId);
            } else if (intent.getAction().equals(ACTION_GET_DEVELOPER_PAYLOAD)) {
                handleGetDeveloperPayload(intent, startId);
            }
        } else {
            ErrorReporter.logDebug("Intent or action is null, skipping");
            stopSelf();
        }

        return START_STICKY;
    }

    /**
     * Hooks for ForegroundService: the id and a fresh notification with title and icons but no
     * progress or text.
     */
    @Override
    protected int getNotificationId() {
        return SUBSCRIPTION_CHECK;
    }

    @Override
    protected Notification createNotification() {
        return createNotificationBuilder().build();
    }
}
