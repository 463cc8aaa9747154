/*
 * Builds the user's earnings data by chaining several HTTP calls. getEarningData fetches the
 * catalog's earning models for the current month and takes the first one. It then loads every page
 * of the current user's earnings filtered by that model, adds the total points and packs
 * everything into one EarningDataHolder. Before each request, link URLs are looked up by rel in
 * the catalog or current-user result, and PagedRequests handles the paging. The single shared
 * instance keeps one date formatter, locked during use because formatting changes its time zone.
 */
package com.ralnoto.tracker.legacy.network.service;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.model.beans.CatalogResult;
import com.ralnoto.tracker.legacy.model.beans.EarningDataHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModelAndEarningsHolder;
import com.ralnoto.tracker.legacy.model.beans.EarningModels;
import com.ralnoto.tracker.legacy.model.beans.EarningModelsResult;
import com.ralnoto.tracker.legacy.model.beans.EarningsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.PagedRequests;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EarningsService {

    /**
     * Shared by every call on the singleton; SimpleDateFormat keeps mutable state, so it is used
     * only inside the synchronized block in earningModelsPage.
     */
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

    private static volatile EarningsService instance;

    private EarningsService() {

    }

    public static EarningsService getInstance() {
        if (instance == null) {
            synchronized (EarningsService.class) {
                if (instance == null) {
                    instance = new EarningsService();
                }
            }
        }
        return instance;
    }

    private Observable<EarningModelAndEarningsHolder> getModelAndEarnings(String timeZoneID) {
        return getEarningModels(timeZoneID).flatMap(this::earningsForFirstModel);
    }

    private ObservableSource earningsForFirstModel(EarningModelsResult earningModelsResult) throws Exception {
        // With no models there is nothing to filter by, so one holder with both parts null is
        // still emitted and getEarningData can go on to fetch points.
        if (earningModelsResult == null || StringUtils.isNullOrEmpty(earningModelsResult.getData())) {
            return Observable.just(new EarningModelAndEarningsHolder(null, null));
        }

        Map<String, String> filter = new HashMap<>();
        // Only the first model's key becomes the model filter; any further models are ignored
        // here.
        EarningModels earningModels = earningModelsResult.getData().get(0);
        filter.put("model", earningModels.getKey());
        return getEarnings(filter).flatMap(earningsResult ->
                Observable.just(new EarningModelAndEarningsHolder(earningModelsResult,
                        earningsResult)));
    }

    private ObservableSource earningModelsPage(String timeZoneID, CatalogResult catalogResult) throws Exception {
        HashMap<String, String> args = new HashMap<>();
        args.put("limit", String.valueOf(250));
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZoneID));
        String formatted;
        // Setting the zone and formatting happen under one lock so a concurrent call cannot switch
        // the zone in between; the result is a six-digit year-then-month string.
        synchronized (monthFormat) {
            monthFormat.setTimeZone(calendar.getTimeZone());
            formatted = monthFormat.format(calendar.getTime());
        }
        args.put("startFromMonth", formatted);
        // Start and end are the same month, so only models for the current month in the given zone
        // are requested, up to 250 per page.
        args.put("endToMonth", formatted);
        return PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(catalogResult.getLinks(), "http://fenveria.com/rels#catearningmodels"),
                (url1, filters) -> ApiManager.getInstance().getEarningsService().getEarningModelsObservable(url1, filters),
                new EarningModelsResult(),
                args);
    }

    private ObservableSource earningsForUsersPage(Map<String, String> args, List<String> userIds, UserProfileResult rootResult) throws Exception {
        return PagedRequests.fetchByIds((url1, filters) -> earningsRequest(url1, filters), new EarningsResult(), args, userIds);
    }

    /**
     * The url handed in by fetchByIds is not used; the filters go back through getEarnings, which
     * fetches the current user again and pages from its earnings link.
     */
    private Observable earningsRequest(String url, Map<String, String> filters) {
        return getEarnings(filters);
    }

    public Observable<EarningDataHolder> getEarningData(String timeZoneId) {
        return getModelAndEarnings(timeZoneId)
                .flatMap(earningModelAndEarningsHolder -> ApiService.getInstance().getTotalPoints(false).flatMap(totalPointsResult -> Observable.just(new EarningDataHolder(earningModelAndEarningsHolder, totalPointsResult))));
    }

    public Observable<EarningModelsResult> getEarningModels(String timeZoneID) {
        return CatalogService.getInstance().getCatalog().flatMap(catalogResult -> earningModelsPage(timeZoneID, catalogResult));
    }

    public Observable<EarningsResult> getEarnings(@NonNull Map<String, String> args) {
        return ApiService.getInstance().fetchCurrentUser().flatMap(rootResult -> {
            // Writes into the caller's map, so args must be mutable, and it still holds limit 250
            // after the call.
            args.put("limit", String.valueOf(250));

            return PagedRequests.fetchAllPages(LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#earnings"),
                    (url, filters) -> ApiManager.getInstance().getEarningsService().getEarningsObservable(url, filters),
                    new EarningsResult(), args);

        });
    }

    public Observable<EarningsResult> getEarningsForUsers(@NonNull Map<String, String> args, List<String> userIds) {
        return ApiService.getInstance().fetchCurrentUser().flatMap(userProfileResult -> {

            return earningsForUsersPage(args, userIds, userProfileResult);
        });
    }

    /**
     * A one-item probe: true when the returned data has any model, false when that data is empty
     * or null.
     */
    public Observable<Boolean> hasEarningModels() {
        return CatalogService.getInstance().getCatalog().flatMap(catalogResult -> {
            String catalogLink = LinkUrl.findRelativeUrl(catalogResult.getLinks(), "http://fenveria.com/rels#catearningmodels");
            HashMap<String, String> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("limit", "1");
            return ApiManager.getInstance().getEarningsService().getEarningModelsObservable(catalogLink, stringStringHashMap);
        }).map(earningModelsResult -> {
            if (earningModelsResult.getData() != null) {
                return !earningModelsResult.getData().isEmpty();
            } else {
                return Boolean.FALSE;
            }
        });
    }
}
