/*
 * Groups static helpers for subscriptions. They match store SKU details to purchases, delete
 * stored purchases, and save and read the last known expiration time in the app settings. They
 * also compare a subscription's end date with the local clock or a server Date header, and react
 * to expiry by opening the membership screen and cancelling tasks and API requests.
 * isLastKnownSubscriptionExpired reads the millisecond value that saveSubscriptionEndDate writes.
 * Most failures are logged and absorbed, and only isValidAgainstServerDate declares a checked
 * exception.
 */
package com.ralnoto.tracker.legacy.inapp.subscription;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuDetails;
import com.ralnoto.tracker.legacy.Settings2;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.activities.MembershipManagementActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.inapp.SubscriptionCheckingEvent;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.task.scheduler.TaskManager;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.LegacyDbUtils;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.Date;
import java.util.List;

import okhttp3.Headers;

import retrofit2.HttpException;

public final class SubscriptionHelper {

    /**
     * Thrown by isValidAgainstServerDate, either with a message when the headers are missing or
     * wrapping a parse failure as its cause.
     */
    public static class SubscriptionCheckException extends Exception {

        public SubscriptionCheckException(String msg) {
            super(msg);
        }

        public SubscriptionCheckException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * No Exception escapes this method: a missing purchase is logged as info, and any other
     * failure is reported and swallowed.
     */
    public static void deletePurchase(BillingPurchase purchase) {
        try {
            LegacyDbUtils.deletePurchase(purchase);
        } catch (LegacyDbUtils.NotFoundException e) {
            ErrorReporter.logInfo("Purchase was already deleted");
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
    }

    @Nullable
    public static String getStoredToken() {
        // Returns the user id held in the application settings, which may be null.
        return TrackerApplication.getInstance2().getSettings().getUserId();
    }

    @Nullable
    public static BillingPurchase findMatchingPurchase(@NonNull BillingSkuDetails skuDetails, @Nullable List<BillingPurchase> purchaseList) {
        String sku = skuDetails.getSku();
        if (TextUtils.isEmpty(sku)) {
            return null;
        }

        if (StringUtils.isNullOrEmpty(purchaseList)) {
            return null;
        }

        // Returns the first purchase whose SKU equals the details' SKU. For SKU a and purchases
        // with SKUs b, a, a, the second purchase is returned and the third is never checked.
        for (BillingPurchase purchase : purchaseList) {
            String purchaseSku = purchase.getSku();
            if (!TextUtils.isEmpty(purchaseSku) && sku.equals(purchaseSku)) {
                return purchase;
            }
        }
        return null;
    }

    @Nullable
    public static Integer lookupResourceId(@Nullable String token) {
        try {
            // Any exception from the lookup is reported and turned into a null result.
            return Settings2.getSkuDurations().get(token);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return null;
    }

    /**
     * Gives the same answer as checking that findMatchingPurchase returns non-null, but tests the
     * list before the SKU.
     */
    public static boolean hasMatchingPurchase(@NonNull BillingSkuDetails skuDetails, @Nullable List<BillingPurchase> purchaseList) {
        if (StringUtils.isNullOrEmpty(purchaseList)) {
            return false;
        }

        String sku = skuDetails.getSku();
        if (TextUtils.isEmpty(sku)) {
            return false;
        }

        for (BillingPurchase purchase : purchaseList) {
            String purchaseSku = purchase.getSku();
            if (!TextUtils.isEmpty(purchaseSku) && sku.equals(purchaseSku)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isLastKnownSubscriptionExpired(@NonNull Context context) {
        // Defaults to expired, so a failure while building the dates is treated as an expired
        // subscription.
        boolean expired = true;

        long subEndDateMillis = TrackerApplication.getInstance2().getSettings().getLastKnownSubscriptionExpirationDate();

        Date subEndDate;
        Date now;
        try {
            subEndDate = new Date(subEndDateMillis);
            now = new Date(System.currentTimeMillis());
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return expired;
        }
        ErrorReporter.logInfo("isLastKnownSubscriptionDateExpired: local time: " + now + " end date: " + subEndDate);
        // Example: an end of 1,000 ms and a current time of 2,000 ms give -1,000, so the result is
        // expired. An end equal to now gives 0 and counts as not expired.
        expired = (subEndDate.getTime() - now.getTime()) < 0;
        return expired;
    }

    public static boolean isConflictError(Throwable throwable) {
        // True only for a Retrofit HttpException whose HTTP status is 409; any other throwable,
        // including null, gives false.
        return throwable instanceof HttpException && ((HttpException) throwable).code() == 409;
    }

    public static boolean isSubscriptionActive(@NonNull SubscriptionCheckingEvent event) {
        // True only when the event reports both success and its expired flag.
        return event.isSuccess() && event.isExpired();
    }

    /**
     * Checks whether the subscription end date
     * lies before the date reported by the server.
     */
    public static boolean isValidAgainstServerDate(@NonNull UserSubscription subscription, @NonNull Headers headers) throws SubscriptionCheckException {
        // Both missing-input cases throw instead of returning a value, so callers must catch
        // SubscriptionCheckException.
        if (headers.size() == 0) {
            throw new SubscriptionCheckException("headers is empty. Cannot check. returning false");
        }

        String currentServerDate = headers.get("Date");
        if (currentServerDate == null) {
            throw new SubscriptionCheckException("Date header is empty. Cannot check. returning false");
        }

        Date subEndDate;
        Date serverTime;
        try {
            String invalidFrom = subscription.getInvalidFrom();
            subEndDate = DateUtil.parseUtcDate(invalidFrom);
            serverTime = DateUtil.parseIsoDateStrict(currentServerDate);
            // This exception is thrown inside the try, so the catch below logs it and wraps it as
            // the cause of a new SubscriptionCheckException.
            if (serverTime == null) {
                throw new SubscriptionCheckException("cannot parse current date");
            }
        } catch (Exception t) {
            ErrorReporter.logException(t);
            throw new SubscriptionCheckException(t);
        }

        // Example: an end date of 10:00 and a server time of 11:00 give a negative difference, so
        // the result is true. Equal times give 0 and the result is false.
        long timeDiff = subEndDate.getTime() - serverTime.getTime();
        return timeDiff < 0;
    }

    public static void onBecameForeground(@NonNull Context context) {
        //start sub check
        ErrorReporter.logInfo(" onBecameForeground: checkSubscriptions....");
        // Starts a subscription check through InAppService, passing false for its flag.
        InAppService.requestSubscriptionCheck(context, false);
    }

    /**
     * Called when the subscription has expired.
     */
    public static void handleSubscriptionExpired(@NonNull Context context, @NonNull SubscriptionCheckingEvent event) {
        ErrorReporter.logInfo("onSubscriptionExpired");
        // Opens the membership screen first, then cancels scheduled work through TaskManager and
        // requests through ApiManager.
        MembershipManagementActivity.launchExpired(context, true);

        TaskManager.cancelAll(context);

        ApiManager.getInstance().cancelRequests();
    }

    public static void saveSubscriptionEndDate(UserSubscription subscription) {
        Date subEndDate = null;
        try {
            // On a parse failure the method logs and returns, leaving the previously stored
            // expiration time in place.
            subEndDate = DateUtil.parseUtcDate(subscription.getInvalidFrom());
        } catch (Exception e) {
            ErrorReporter.logException(e);
            return;
        }

        // Stored as epoch milliseconds, the form that isLastKnownSubscriptionExpired turns back
        // into a Date.
        TrackerApplication.getInstance2().getSettings().setLastKnownSubscriptionExpirationDate(subEndDate.getTime());
    }

}
