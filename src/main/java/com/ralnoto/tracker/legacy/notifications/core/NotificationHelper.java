/*
 * Turns push messages into system notifications and chooses which push backend the app uses.
 * handlePushMessage starts an RxJava chain: fetchNotificationIntent loads the notification by id
 * and maps it to an Intent, then showNotification posts it on the general channel with a
 * PendingIntent from createPendingIntent. The topic and token methods delegate to the handler that
 * initPushHandler stores, and they do nothing while it is null. All state is static: the chosen
 * handler, one id counter, a cached NotificationManager and the running subscriptions.
 */
package com.ralnoto.tracker.legacy.notifications.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralnoto.tracker.legacy.ResourceIds;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.AppLifecycleHelper;
import com.ralnoto.tracker.legacy.common.text.MarkdownMessage;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.notifications.fcm.FcmPushHandler;
import com.ralnoto.tracker.legacy.push.BaiduPushService;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DataSources;
import com.ralnoto.tracker.legacy.utils.FeedUtils;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationHelper {

    /**
     * Set only by initPushHandler, and it stays null when no backend qualifies.
     */
    private static PushHandler pushHandler;

    /**
     * The topics FcmPushHandler subscribes to and unsubscribes from.
     */
    public static final List<String> DEFAULT_TOPICS = Collections.singletonList("global");
    /**
     * Holds each subscription that handlePushMessage starts.
     */
    private static final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Ids start at a random value below Integer.MAX_VALUE / 2 and only increase, so no
     * notification replaces an earlier one. Each post takes two (its pending intent's request code
     * and its id); starting at most near 1.07 billion leaves over half a billion posts before
     * overflow.
     */
    private static final AtomicInteger notificationIdCounter = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2));

    /**
     * Cached on first use from whichever context reaches getNotificationManager first.
     */
    private static NotificationManager notificationManager;

    /**
     * Puts the restart intent beneath the target in the back stack, so leaving the opened screen
     * returns through the restart intent's screen. A target that is filter-equal to the restart
     * intent is added alone, so it is not stacked twice.
     */
    static PendingIntent createPendingIntent(Context context, Intent intent) {
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
        if (!intent.filterEquals(TrackerApplication.getInstance().getRestartIntent())) {
            taskStackBuilder = taskStackBuilder.addNextIntent(TrackerApplication.getInstance().getRestartIntent());
        }
        taskStackBuilder.addNextIntent(intent);
        // Each notification takes its own request code, so filter-equal intents with other extras
        // do not share one PendingIntent, whose extras the latest one would replace. It is immutable:
        // a phone refuses one without a mutability flag from an app of the manifest's target SDK.
        return taskStackBuilder.getPendingIntent(notificationIdCounter.incrementAndGet(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * True only when the manifest meta-data under the Baidu key name holds non-empty text.
     */
    private static boolean hasBaiduApiKey(Context context) {
        return !TextUtils.isEmpty(DataSources.getMetaDataString(context, "com.baidu.android.pushservice.apikey"));
    }

    /**
     * Returns true as soon as Play services report SUCCESS. The token request runs asynchronously
     * and only logs its outcome, so a token failure does not change the answer. Any exception is
     * logged and gives false.
     */
    private static boolean registerFcmIfAvailable(Context context) {
        try {
            int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

            if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                FirebaseMessaging.getInstance()
                        .getToken()
                        .addOnSuccessListener(s -> ErrorReporter.logWarning("NotificationUtils", "Token: " + s))
                        .addOnFailureListener(e -> ErrorReporter.logWarning("NotificationUtils", "Get token failed with message: " + e.getMessage()));
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return false;
        }
        return false;
    }

    /**
     * Returns the text FeedUtils builds from the first datum. It returns null when the result is
     * null, has no data, starts with a null item or yields empty text.
     */
    @Nullable
    public static String extractFirstDatumId(NotificationsResult result) {
        if (result != null) {
            List<NotificationDatum> data = result.getData();
            if (StringUtils.hasItems(data)) {
                NotificationDatum datum = data.get(0);
                if (datum != null) {
                    String text = FeedUtils.buildNotificationText(datum);
                    if (!StringUtils.isEmptyText(text)) {
                        return text;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the objectId extra only when objectKind matches the message kind. Missing extras, an
     * empty id or kind, or any other kind give null.
     */
    @Nullable
    public static String getMessageObjectId(@NonNull Intent intent) {
        if (intent.getExtras() != null) {
            final String objectId = intent.getExtras().getString("objectId");
            final String objectKind = intent.getExtras().getString("objectKind");
            if (StringUtils.isEmptyText(objectId) || StringUtils.isEmptyText(objectKind) || !objectKind.equals(ObjectKind.MESSAGE.getKind())) {
                return null;
            }

            return objectId;
        }

        return null;
    }

    private static NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Fetches on the scheduler that getSubscribeScheduler picks and posts on the main thread. Both
     * paths post a notification: onNext with the resolved intent, onError with the restart intent.
     */
    private static Disposable buildNotificationSubscription(Context context, String objectId, String title, String body) {
        return fetchNotificationIntent(context, objectId)
                .subscribeOn(getSubscribeScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Intent>() {
                    @Override
                    public void onNext(Intent intent) {
                        NotificationHelper.showNotification(context, title, body, NotificationHelper.createPendingIntent(context, intent));
                    }

                    @Override
                    public void onError(Throwable e) {
                        ErrorReporter.logException(e);
                        NotificationHelper.showNotification(context, title, body, NotificationHelper.createPendingIntent(context, TrackerApplication.getInstance().getRestartIntent()));
                    }

                    @Override
                    public void onComplete() {
                        // No-op
                    }
                });
    }

    /**
     * Emits one intent per API result. A markdown link in the first datum's text is resolved
     * through the lifecycle state; without one, the intent comes from the result's coach category.
     */
    static Observable<Intent> fetchNotificationIntent(Context context, String objectId) {
        return ApiService.getInstance()
                .getNotificationById(objectId)
                .flatMapSingle(notificationsResult -> {
                    final MarkdownMessage message = MarkdownMessage.parseLink(NotificationHelper.extractFirstDatumId(notificationsResult));
                    if (message != null && message.getUrl() != null) {
                        return TrackerApplication.getInstance().getLifecycleState().resolveToIntentSingle(context, message.getUrl(), null, true);
                    } else {
                        String category = MarkdownMessage.getNotificationCategory(notificationsResult);
                        // fromCallable delays building the intent until subscription, so a failure
                        // there becomes an error that is handled below.
                        return Single.fromCallable(() -> MarkdownMessage.createIntent(Category.getCoachCategory(category)));
                    }
                })
                .doOnError(ErrorReporter::logException)
                .onErrorReturnItem(TrackerApplication.getInstance().getRestartIntent());
    }

    /**
     * Work goes to ApiManager's scheduler when called on the main thread. Otherwise it goes to the
     * scheduler from Schedulers.trampoline().
     */
    private static Scheduler getSubscribeScheduler() {
        // Trampoline runs the work on the calling thread, so a call made off the main thread
        // switches no threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return ApiManager.getScheduler();
        } else {
            return io.reactivex.schedulers.Schedulers.trampoline();
        }
    }

    /**
     * FCM is chosen when it is enabled and Play services are available. Baidu is tried only
     * otherwise, and it needs its manifest key. When neither qualifies, the handler keeps its
     * previous value, so a repeat call cannot clear it.
     */
    public static void initPushHandler(@NonNull Context context, @NonNull PushSettings settings) {
        // Because of short-circuiting, Play services are checked and a token is requested only
        // when FCM is enabled.
        if (settings.getFcmEnabled() && registerFcmIfAvailable(context)) {
            pushHandler = new FcmPushHandler();
        } else if (settings.getBaiduEnabled() && hasBaiduApiKey(context)) {
            pushHandler = new BaiduPushService();
        }

        if (pushHandler != null) {
            pushHandler.initPushToken(context);
        }
    }

    public static void showNotification(Context context, String title, String body, PendingIntent pendingIntent) {
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Every post creates the general channel if needed, cancels itself on tap and joins one
        // shared group.
        NotificationCompat.Builder notificationBuilder = NotificationChannelType.createNotificationBuilder(context, new NotificationChannelType.GeneralChannel())
                .setSmallIcon(ResourceIds.notificationIcon)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentTitle(title)
                .setAutoCancel(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setGroup("NOTIFICATIONS_MESSAGES");

        // Draws from the same counter as the request codes. If createPendingIntent took 101, this
        // id is 102 when no other post runs between them.
        getNotificationManager(context).notify(notificationIdCounter.incrementAndGet(), notificationBuilder.build());
    }

    /**
     * Below Android O the badge count is set directly. O and above ignore badgeCount and use the
     * general channel's badge setting.
     */
    public static void handlePushMessage(Context context, String objectId, String title, String body, int badgeCount) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            AppLifecycleHelper.setBadgeCount(context, badgeCount);
        }

        // Returns once the subscription is started and stored; the notification is posted later.
        disposables.add(buildNotificationSubscription(context, objectId, title, body));
    }

    /**
     * This method and the two below it do nothing until initPushHandler has stored a handler.
     */
    public static void unsubscribeTopics(Context context) {
        if (pushHandler != null) {
            pushHandler.unsubscribeTopics(context);
        }
    }

    public static void subscribeTopics(Context context) {
        if (pushHandler != null) {
            pushHandler.subscribeTopics(context);
        }
    }

    public static void updatePushToken(Context context) {
        if (pushHandler != null) {
            pushHandler.updatePushToken(context);
        }
    }
}
