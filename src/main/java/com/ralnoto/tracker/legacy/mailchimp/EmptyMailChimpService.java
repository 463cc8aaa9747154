/*
 * Implements the MailChimp REST interface without touching the network: one lazily created
 * instance, reached through getInstance, answers every call with Observable.empty(), so
 * subscribers only ever see completion.
 */
package com.ralnoto.tracker.legacy.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;
import com.ralnoto.tracker.legacy.network.service.rest.mailchimp.RestMailChimp;

import io.reactivex.Observable;

/**
 * No-op implementation whose requests all complete without emitting.
 */
public class EmptyMailChimpService implements RestMailChimp {

    private static EmptyMailChimpService instance;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private EmptyMailChimpService() {

    }

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists, and the
     * test repeated under the class lock keeps two threads that both saw null from creating two
     * objects.
     */
    public static EmptyMailChimpService getInstance() {
        if (instance == null) {
            synchronized (EmptyMailChimpService.class) {
                if (instance == null) {
                    instance = new EmptyMailChimpService();
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<MailchimpMemberInfo> getMembersInfo(String id, String auth) {
        // Arguments are ignored; every request here returns Observable.empty(), so no member info,
        // subscribe or unsubscribe result ever reaches the caller.
        return Observable.empty();
    }

    @Override
    public Observable<SubscriptionResult> postUser(UnsubscribeUserRequest unsubscribeUserRequest, String auth) {
        // A caller that maps or flatMaps this result runs none of those steps; only its onComplete
        // handler fires.
        return Observable.empty();
    }

    @Override
    public Observable<SubscribeUserResult> subscribeUser(SubscribeUserRequest subscribeUserRequest, String email, String auth) {
        return Observable.empty();
    }

    @Override
    public Observable<SubscriptionResult> unSubscribeUser(UnsubscribeUserRequest unsubscribeUserRequest, String email, String auth) {
        return Observable.empty();
    }

}
