/*
 * Syncs a member's newsletter subscription with the wanted state through MailchimpService.
 * checkSubscription looks the member up; if the member is found, applySubscription subscribes or
 * unsubscribes them. If the lookup fails with HTTP 404, MemberInfoObserver calls addUser, and
 * SubscriptionObserver then reapplies the wanted state. Requests run on ApiManager's scheduler and
 * deliver to callbacks on the Android main thread, and each public method first calls onStart
 * synchronously. The only shared state is the pending member-info lookup.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.model.beans.SubscribeUserResult;
import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;
import com.ralnoto.tracker.legacy.rx.ApiManager;
import com.ralnoto.tracker.legacy.network.service.MailchimpService;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

public class MailchimpSubscriber {

    /**
     * Disposable of the lookup in flight. It is cleared in onError and onComplete on the main
     * thread, so null means no lookup is pending.
     */
    private Disposable memberInfoSubscription;
    /**
     * Created per instance; every request in this class goes through it.
     */
    private MailchimpService api = new MailchimpService();

    /* We add 404 member to subscribe list, if he wants to be in subscribers list.
    Or unsubscribe him, if he was there and he doesn't want to subscribe
     */
    final void applySubscription(String memberId, boolean isSubscribed) {
        // Results go to an EmptyResultCallback and the returned Disposable is dropped, so no
        // caller sees the outcome and the call cannot be cancelled. subscribeUser still logs a
        // failure, but unSubscribeUser does not.
        if (isSubscribed) {
            subscribeUser(memberId, new EmptyResultCallback());
        } else {
            unSubscribeUser(memberId, new EmptyResultCallback());
        }
    }

    public Disposable fetchMemberInfo(String memberId, final ResultCallback<MailchimpMemberInfo> callback ) {
        // Runs on the calling thread, before any request is made.
        callback.onStart();
        // Only one lookup runs at a time. Calls made while it is pending return the same Disposable
        // and start nothing, yet still fire callback.onStart. Their callback is never attached.
        if (memberInfoSubscription == null) {
            memberInfoSubscription = api.getMemberInfo(memberId)
                    .subscribeOn(ApiManager.getScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<MailchimpMemberInfo>() {
                        @Override
                        public void onNext(MailchimpMemberInfo membersInfo) {
                            callback.onNext(membersInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Cleared before the callback runs, so a callback that starts a new
                            // lookup is not handed this finished one.
                            memberInfoSubscription = null;
                            callback.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            memberInfoSubscription = null;
                        }
                    });
        }
        return memberInfoSubscription;
    }
    public Disposable addUser(String memberId, final ResultCallback<SubscriptionResult> callback) {
        callback.onStart();
        // Posts through api.postUnsubscribe. An error is passed to the callback first and then
        // logged under the "Mailchimp" tag. Completion is not forwarded, because ResultCallback
        // has no completion method.
        return api.postUnsubscribe(memberId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscriptionResult>() {
                    @Override
                    public void onNext(SubscriptionResult subscriptionResult) {
                        callback.onNext(subscriptionResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        ErrorReporter.logThrowable("Mailchimp", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public Disposable subscribeUser(String memberId, final ResultCallback<SubscribeUserResult> callback) {
        callback.onStart();
        // Same flow as addUser, against api.subscribeUser.
        return api.subscribeUser(memberId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscribeUserResult>() {
                    @Override
                    public void onNext(SubscribeUserResult subscribeUserResult) {
                        callback.onNext(subscribeUserResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        ErrorReporter.logThrowable("Mailchimp", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public Disposable unSubscribeUser(String memberId, final ResultCallback<SubscriptionResult> callback) {
        callback.onStart();
        // Same flow, except that a failure goes only to the callback and is not logged.
        return api.unsubscribeUser(memberId)
                .subscribeOn(ApiManager.getScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SubscriptionResult>() {
                    @Override
                    public void onNext(SubscriptionResult unsubscribeUserResult) {
                        callback.onNext(unsubscribeUserResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }public Disposable checkSubscription(String memberId, boolean isSubscribed) {
        // Wraps the flow in a MemberInfoObserver that holds the member and the wanted state. While
        // a lookup is pending, this starts nothing and returns that lookup's Disposable.
        return fetchMemberInfo(memberId, new MemberInfoObserver(this, memberId, isSubscribed));
    }


}
