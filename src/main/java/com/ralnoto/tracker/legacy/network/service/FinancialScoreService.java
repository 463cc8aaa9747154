/*
 * Reads the first financial score the API returns for the current user. The user result supplies
 * the link, a single-item request is sent, and the first item, if any, is wrapped in a
 * NullableBox. The lazily created instance holds no state.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.FinancialScore;
import com.ralnoto.tracker.legacy.model.beans.FinancialScoreResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.utils.NullableBox;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class FinancialScoreService {

    private static FinancialScoreService instance;

    /**
     * The check repeated under the class lock keeps two threads that both saw null from each
     * building an instance.
     */
    public static FinancialScoreService getInstance() {
        if (instance == null) {
            synchronized (FinancialScoreService.class) {
                if (instance == null) {
                    instance = new FinancialScoreService();
                }
            }
        }
        return instance;
    }

    /**
     * Asks for at most one score. A null result or empty data gives an empty NullableBox rather
     * than an error, so callers must check its value for null.
     */
    public Observable<NullableBox<FinancialScore>> getFinancialScore() {
        return ApiService.getInstance().fetchCurrentUser().flatMap(rootResult -> {
            // The request URL comes from the financialscores rel in the current user's links, so
            // the user fetch must succeed first, and its error passes through unchanged.
            String detailLink = LinkUrl.findRelativeUrl(rootResult.getLinks(), "http://fenveria.com/rels#financialscores");
            Map<String, String> args = new HashMap<>();
            args.put("limit", "1");

            Observable<FinancialScoreResult> financialScoreRequest = ApiManager.getInstance().getDefaultUserService().getFinancialScoreObservable(detailLink, args);
            return financialScoreRequest;
        }).map(financialScoreResult -> {
            if (financialScoreResult != null && StringUtils.hasItems(financialScoreResult.getData())) {
                return new NullableBox<>(financialScoreResult.getData().get(0));
            } else {
                return new NullableBox<FinancialScore>();
            }
        });
    }

}
