/*
 * Lazily created singleton that fetches two badge numbers: counts of unseen social-category
 * messages, and the number of challenges since the user last viewed them. Both chains first load
 * the current user profile through ApiService, read a link or custom field from it, then flatMap
 * into a second request. Nothing is sent until the returned Observable is subscribed.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.rx.LinkUrl;
import com.ralnoto.tracker.legacy.sync.MessageMarkTask;
import com.ralnoto.tracker.legacy.utils.DateUtil;

import io.reactivex.Observable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageCounter extends ApiService {
    /**
     * Declared volatile so that, under the double-checked locking in getInstance, another thread
     * never sees a partly constructed object.
     */
    private static volatile MessageCounter instance;

    private MessageCounter() {
        super();
    }

    public static MessageCounter getInstance() {
        if (instance == null) {
            synchronized (MessageCounter.class) {
                if (instance == null) {
                    instance = new MessageCounter();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public Observable<Count> getMessageCounts() {
        // This check runs when the method is called, not on subscription. While the
        // mark-all-unseen task is in progress, a blank Count is emitted at once and no request is
        // made.
        if (MessageMarkTask.isMarkAllUnseenInProgress()) {
            return Observable.just(new Count());
        }
        return ApiService.getInstance()
        .fetchCurrentUser()
        .flatMap(root -> {
                     String relativeUrl = LinkUrl.findRelativeUrl(root.getLinks(), "http://fenveria.com/rels#messages");
                     // The query asks only for counts of unseen messages in the social category;
                     // "*" is passed as the counts value unchanged.
                     Map<String, String> queryMap = new HashMap<>();
                     queryMap.put("counts", "*");
                     queryMap.put("seen", "false");
                     queryMap.put("categories", Category.SOCIAL.getCategoryString());
                     return ApiManager.getInstance()
                     .getDefaultUserService()
                     .getCounts(relativeUrl, queryMap);
                 }
        );
    }

    public Observable<Integer> getNewChallengeCount() {
        return ApiService.getInstance()
        .fetchCurrentUser()
        .flatMap(root -> {
                     String lastSeen = root.getCustom().getChallengeSeenTime();
                     // With no stored seen time, the fallback is the epoch formatted in UTC, so
                     // every challenge the server returns counts as new.
                     if (TextUtils.isEmpty(lastSeen)) {
                         lastSeen = DateUtil.formatUtc(new Date(0));
                     }
                     return ChallengeService.getInstance().countChallengesSince(lastSeen);
                 }
        );
    }
}
