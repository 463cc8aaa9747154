/*
 * Continues after a missing member was added. onNext reapplies the wanted state using the owning
 * MemberInfoObserver's subscriber, member id and flag, while onStart and onError do nothing.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.SubscriptionResult;

class SubscriptionObserver implements ResultCallback<SubscriptionResult> {
    final MemberInfoObserver outer;

    SubscriptionObserver(MemberInfoObserver widget) {
        this.outer = widget;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onNext(SubscriptionResult subscriptionResult) {
        outer.subscriber.applySubscription(outer.memberId, outer.subscribed);
    }

    @Override
    public void onError(Throwable e) {
    }
}
