/*
 * Thin wrappers over the mailing-list REST service that ApiManager provides. Each call builds its
 * request from the e-mail address, adds the basic-auth header from DataSources and returns the
 * service Observable without subscribing, so the caller chooses the threads. Calls aimed at one
 * member address it by DataSources.md5Hash of the address.
 */
package com.ralnoto.tracker.legacy.network.service;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.utils.DataSources;

import io.reactivex.Observable;

public class MailchimpService {

    public Observable<SubscribeUserResult> subscribeUser(String email) {

        return ApiManager.getInstance().getMailChimpService().subscribeUser(
                new SubscribeUserRequest(email),
                DataSources.md5Hash(email),
                DataSources.buildBasicAuthHeader()
        );
    }

    public Observable<SubscriptionResult> unsubscribeUser(String email) {
        return ApiManager.getInstance().getMailChimpService().unSubscribeUser(
                new UnsubscribeUserRequest(email),
                DataSources.md5Hash(email),
                DataSources.buildBasicAuthHeader()
        );
    }

    /**
     * Unlike unsubscribeUser, this passes no member hash, so the unsubscribe body goes through the
     * service's postUser call instead of to a per-member path.
     */
    public Observable<SubscriptionResult> postUnsubscribe(String email) {
        return ApiManager.getInstance().getMailChimpService().postUser(
                new UnsubscribeUserRequest(email),
                DataSources.buildBasicAuthHeader()
        );
    }

    public Observable<MailchimpMemberInfo> getMemberInfo(String email) {
        return ApiManager.getInstance().getMailChimpService().getMembersInfo(
                DataSources.md5Hash(email),
                DataSources.buildBasicAuthHeader()
        );
    }
}
