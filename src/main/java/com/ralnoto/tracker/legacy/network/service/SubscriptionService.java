/*
 * Determines the user's subscription state and submits purchases or codes. getSubscriptionResult
 * loads the profile and fetches the subscription list through fetchSubscriptionsRaw.
 * toSubscriptionResult reduces that list to a NullableBox, and resolveSubscriptions either wraps
 * the boxed subscription or, when the box is empty, falls back to getLatestSubscription. Both
 * paths end in buildSubscriptionResult, which pairs the profile with a list of zero or one
 * subscription. The submission methods Base64-encode an authorization value and post it to the
 * profile's subscriptions link. getBranding and getUserId are separate lookups.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenveria.billing.core.model.BillingPurchase;
import app.resources.TrackerApplication;
import com.ralnoto.tracker.legacy.common.branding.UserBranding;
import com.ralnoto.tracker.legacy.common.ThemeManager;
import com.ralnoto.tracker.legacy.inapp.subscription.SubscriptionHelper;
import com.ralnoto.tracker.legacy.model.beans.Branding;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.UserSubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.CallUtils;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.DateUtil;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SubscriptionService extends ApiService {
    /**
     * volatile for the same double-checked locking in getInstance as the other singletons here.
     */
    private static volatile SubscriptionService instance;

    /**
     * A null subscription yields Collections.emptyList(), which is immutable, so callers cannot
     * add to it; otherwise the result holds a one-element list.
     */
    private UserSubscriptionResult buildSubscriptionResult(@Nullable UserSubscription subscription, @NonNull UserProfileResult profileResult) {
        UserSubscriptionResult userSubscriptionResult = new UserSubscriptionResult();
        List<UserSubscription> subscriptions;
        if (subscription == null) {
            subscriptions = Collections.emptyList();
        } else {
            subscriptions = new ArrayList<>(1);
            subscriptions.add(subscription);
        }
        userSubscriptionResult.setProfileResult(profileResult);
        userSubscriptionResult.setUserSubscription(subscriptions);
        return userSubscriptionResult;
    }

    public static SubscriptionService getInstance() {
        if (instance == null) {
            synchronized (SubscriptionService.class) {
                if (instance == null) {
                    instance = new SubscriptionService();
                }
            }
        }
        return instance;
    }

    @NonNull
    private Observable<NullableBox<UserSubscription>> toSubscriptionResult(@NonNull final Response<BaseResult<UserSubscription>> response, @NonNull BaseResult<UserSubscription> result) {
        List<UserSubscription> subscriptionList = result.getData();

        // A null or empty data list gives an empty box, which resolveSubscriptions reads as no
        // current subscription.
        if (StringUtils.isNullOrEmpty(subscriptionList)) {
            return Observable.just(new NullableBox<UserSubscription>());
        }

        // Only the last subscription of the list is checked
        UserSubscription subscription = subscriptionList.get(subscriptionList.size() - 1);
        // The check reads the server date from the response headers. A subscription that passes
        // yields an empty box; one that fails is boxed and returned.
        try {
            return Observable.just(
            new NullableBox<>(
            SubscriptionHelper.isValidAgainstServerDate(subscription, response.headers()) ? null : subscription
            )
            );
        } catch (SubscriptionHelper.SubscriptionCheckException e) {
            // A failing check is reported and then emitted as the stream's error rather than
            // thrown.
            ErrorReporter.logException(e);
            return Observable.error(e);
        }
    }

    /**
     * Loads every page of up to 250 items, starting from an empty BaseResult. It uses the same
     * limit and invalidFromFrom filter as fetchSubscriptionsRaw, so the combined list matches the
     * first page's query.
     */
    private Observable<BaseResult<UserSubscription>> fetchSubscriptionsPage(@NonNull UserProfileResult profileResult) {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(250));
        params.put(
        "invalidFromFrom",
        DateUtil.formatNowUtc()
        );
        return PagedRequests.fetchAllPages(
        LinkUrl.findRelativeUrl(profileResult.getLinks(), "http://fenveria.com/rels#subscriptions"),
        (url, queryParams) -> Observable.just(ApiManager.getInstance()
                                     .getDefaultInteractiveUserService()
                                     .getUserSubscription(url, queryParams)),
        new BaseResult<UserSubscription>(),
        params
        );
    }

    /**
     * The fetch goes through getSubscriptions, which requests the current user on its own; the
     * profile passed in is only attached to the final result.
     */
    private ObservableSource loadSubscriptions(UserProfileResult userProfile) throws Exception {
        return getSubscriptions()
        .flatMap(subscription -> {
            return resolveSubscriptions(userProfile, subscription);
        });
    }

    /**
     * Runs the first page request synchronously with Call.execute on the thread of the enclosing
     * flatMap. Failures become error Observables instead of thrown exceptions.
     */
    private ObservableSource fetchSubscriptionsRaw(UserProfileResult userProfile) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(250));
        params.put(
        "invalidFromFrom",
        DateUtil.formatNowUtc()
        );
        String url = LinkUrl.findRelativeUrl(userProfile.getLinks(), "http://fenveria.com/rels#subscriptions");
        Call<BaseResult<UserSubscription>> userSubscription = ApiManager.getInstance()
        .getDefaultInteractiveUserService()
        .getRawUserSubscription(url, params);
        Response response;
        try {
            response = userSubscription.execute();
        } catch (IOException e) {
            return Observable.error(new IllegalArgumentException("Cannot get response "));
        } catch (RuntimeException e) {
            return Observable.error(new NullPointerException("Cannot get subscription "));
        }
        boolean isSuccess = CallUtils.isSuccessfulResponse(response);
        // The body is read only after CallUtils accepts the response; a rejected response ends the
        // stream with an error.
        if (!isSuccess) {
            return Observable.error(new IllegalArgumentException("Subscription response unsuccessful "));
        }

        @SuppressWarnings("unchecked")
        BaseResult<UserSubscription> result = (BaseResult<UserSubscription>) response.body();

        // More pages available: load them all and evaluate the combined result
        if (PagedRequests.hasNextPage(result.getLinks())) {
            // All pages, including the first one again, are fetched. The first response is still
            // passed along, so its headers supply the server date for the combined list.
            return fetchSubscriptionsPage(userProfile).flatMap(subscriptions -> handleSubscriptionResponse(response, subscriptions));
        }

        // Single page: the parsed body is evaluated directly.
        return toSubscriptionResult(response, result);
    }

    private ObservableSource handleSubscriptionResponse(Response response, BaseResult result) throws Exception {
        return toSubscriptionResult(response, result);
    }

    private ObservableSource buildFallbackResult(UserProfileResult userProfile, NullableBox fallbackSubscription) throws Exception {
        // The box from getLatestSubscription may be empty; then value is null and the result
        // carries an empty subscription list.
        return Observable.just(buildSubscriptionResult((UserSubscription) fallbackSubscription.value, userProfile));
    }

    /**
     * A subscription boxed by the first lookup is used as it is; only an empty box triggers the
     * second, limit-1 query.
     */
    private ObservableSource resolveSubscriptions(UserProfileResult userProfileResult, NullableBox subscription) throws Exception {
        UserSubscription currentSubscription = (UserSubscription) subscription.value;
        if (currentSubscription != null) {
            return Observable.just(buildSubscriptionResult(currentSubscription, userProfileResult));
        }
        return getLatestSubscription().flatMap(fallbackSubscription -> {
            return buildFallbackResult(userProfileResult, fallbackSubscription);
        });
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public Observable<UserSubscription> submitPurchase(@NonNull final BillingPurchase billingPurchase) {
        // The sku and token are checked only after the profile arrives, so invalid input still
        // costs one profile request before the error.
        return fetchCurrentUser().flatMap(profileResult -> {
            String sku = billingPurchase.getSku();
            String token = billingPurchase.getPurchaseToken();
            ErrorReporter.logInfo("Submitting subscription with sku: " + sku);
            if (TextUtils.isEmpty(sku) || TextUtils.isEmpty(token)) {
                return Observable.error(new IllegalArgumentException("sku or token is null"));
            }
            Map<String, String> params = new HashMap<>();
            params.put("type", "googleplay");
            // The authorization value is sku and token joined by a slash, UTF-8 encoded and Base64
            // encoded without line breaks; for example, sku "a" and token "b" encode the bytes of
            // "a/b".
            params.put("authorization",
            Base64.encodeToString((sku + "/" + token).getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
            return ApiManager.getInstance()
            .getDefaultInteractiveUserService()
            .submitPurchasedSubscription(
            LinkUrl.findRelativeUrl(profileResult.getLinks(), "http://fenveria.com/rels#subscriptions"),
            params
            );
        });
    }

    public Observable<UserSubscription> submitCode(@NonNull String code) {
        // Codes are sent with type "code" and interactive false, which in submitSubscription
        // selects getDefaultInteractiveUserService.
        return submitSubscription(code, false, "code");
    }

    public Observable<UserSubscription> submitSubscription(@NonNull final String token, final boolean interactive, final String method) {
        return fetchCurrentUser()
        .flatMap(profileResult -> {
            ErrorReporter.logInfo("Submitting subscription with code");
            if (TextUtils.isEmpty(token)) {
                return Observable.error(new IllegalArgumentException("code is empty"));
            }
            Map<String, String> params = new HashMap<>();
            // method is sent as the type field. Unlike submitPurchase, only the token is encoded,
            // with no sku prefix.
            params.put("type", method);
            params.put("authorization",
            Base64.encodeToString(token.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP));
            // interactive true selects getDefaultUserService; false selects
            // getDefaultInteractiveUserService.
            return (interactive ? ApiManager.getInstance().getDefaultUserService() : ApiManager.getInstance()
            .getDefaultInteractiveUserService())
            .submitPurchasedSubscription(
            LinkUrl.findRelativeUrl(profileResult.getLinks(), "http://fenveria.com/rels#subscriptions"),
            params
            );
        });
    }

    public Observable<UserBranding> getBranding() {
        return CatalogService.getInstance()
        .getBrandings()
        .map(brandingResult -> {
            // Only the first branding in the list is used; null or empty data gives
            // UserBranding.empty().
            if (StringUtils.isNullOrEmpty(brandingResult.getData())) {
                return UserBranding.empty();
            }
            Branding branding = brandingResult.getData().get(0);
            List<Medium> mediaList = branding.getMedia();
            return new UserBranding(branding.getColor(),
            ThemeManager.getLogoUrl(mediaList),
            ThemeManager.getLogoThumbnailUrl(mediaList),
            ThemeManager.getBrokerLogoUrl(mediaList),
            branding.getPoweredByVisibilityFlag()
            );
        });
    }

    public Observable<String> getUserId() {
        String cachedUserId = SubscriptionHelper.getStoredToken();
        // A non-empty value from SubscriptionHelper.getStoredToken is returned at once, with no
        // request.
        if (!TextUtils.isEmpty(cachedUserId)) {
            return Observable.just(cachedUserId);
        }
        return fetchCurrentUser().map(userProfile -> {
            String userId = userProfile.getId();
            if (TextUtils.isEmpty(userId)) {
                // A missing id becomes a stream error. A found id is saved to settings before it
                // is emitted.
                throw new IllegalArgumentException("User id cannot be null");
            }
            TrackerApplication.getInstance2().getSettings().setUserId(userId);
            return userId;
        });
    }

    public Observable<UserSubscriptionResult> getSubscriptionResult() {
        // Each lookup in this class passes true for both getCurrentUser flags.
        return getCurrentUser(true, true)
        .flatMap(userProfile -> loadSubscriptions(userProfile));
    }

    public Observable<NullableBox<UserSubscription>> getSubscriptions() {
        return getCurrentUser(true, true)
        .flatMap(userProfile -> fetchSubscriptionsRaw(userProfile));
    }

    public Observable<NullableBox<UserSubscription>> getLatestSubscription() {
        return getCurrentUser(true, true)
        .flatMap(userProfile -> {
            // Asks for one subscription whose invalidFrom lies before now, the opposite side of
            // the filter used by fetchSubscriptionsRaw.
            Map<String, String> params = new HashMap<>();
            params.put("limit", "1");
            params.put(
            "invalidFromBefore",
            DateUtil.formatNowUtc()
            );

            String url = LinkUrl.findRelativeUrl(userProfile.getLinks(), "http://fenveria.com/rels#subscriptions");
            // This call returns its BaseResult directly, so the request runs inside the flatMap on
            // the thread it runs on.
            BaseResult<UserSubscription> subscriptionResult = ApiManager.getInstance().getDefaultInteractiveUserService()
            .getUserSubscription(url, params);
            List<UserSubscription> subscriptions = subscriptionResult.getData();
            if (StringUtils.isNullOrEmpty(subscriptions)) {
                return Observable.just(new NullableBox<UserSubscription>());
            }

            // Only the first entry is boxed; the null or empty case above already returned an
            // empty box.
            return Observable.just(subscriptions.get(0)).map(NullableBox::new);
        });
    }
}
