package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserRequest;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.model.beans.UnsubscribeUserRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Paths have no leading slash, so they resolve under the base URL's path. md5 values are
 * URL-encoded, unlike the encoded paths elsewhere. Authorization is supplied on every call.
 * Subscribe and unsubscribe both PATCH the same member path, and only the body type differs.
 * postUser sends an UnsubscribeUserRequest body.
 */
public interface RestMailChimp {

    /**
     * Get info about existing user email
     * @param mdId Hash of email
     * @param authHeader Authorization header
     * @return member info
     */
    @GET("members/{md5}")
    Observable<MailchimpMemberInfo> getMembersInfo(@Path("md5") String mdId, @Header("Authorization") String authHeader);

    /**
     * Post user into mailChimp members list
     * @param body body = UnsubscribeUserRequest
     * @param authHeader Authorization header
     * @return information about subscription
     */

    @POST("members")
    Observable<SubscriptionResult> postUser(@Body UnsubscribeUserRequest body, @Header("Authorization") String authHeader);

    /**
     * With mailChimp Patch method we can change data, that is already in the mailChimp.
     * @param mdId Hash of email
     * @param authHeader Authorization header
     * @return identification of subscription in mailChimp
     */
    @PATCH("members/{md5}")
    Observable<SubscribeUserResult> subscribeUser(@Body SubscribeUserRequest body,
                                                  @Path("md5") String mdId, @Header("Authorization") String authHeader);

    /**
     * @param mdId Hash of email
     * @param authHeader Authorization header
     * @return information about subscription
     */

    @PATCH("members/{md5}")
    Observable<SubscriptionResult> unSubscribeUser (@Body UnsubscribeUserRequest body,
                                                   @Path("md5") String mdId, @Header("Authorization") String authHeader);
}
