/*
 * Reacts to a member lookup: an existing member gets the wanted state applied, while a 404 gets
 * the member added first, with SubscriptionObserver continuing afterwards.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

import com.ralnoto.tracker.legacy.model.beans.MailchimpMemberInfo;
import com.ralnoto.tracker.legacy.utils.ErrorReporter;

import retrofit2.HttpException;

class MemberInfoObserver implements ResultCallback<MailchimpMemberInfo> {
    final MailchimpSubscriber subscriber;
    final String memberId;
    final boolean subscribed;

    MemberInfoObserver(MailchimpSubscriber widget, String memberId, boolean subscribed) {
        this.subscriber = widget;
        this.memberId = memberId;
        this.subscribed = subscribed;
    }



    @Override
    public void onStart() {

    }

    @Override
    public void onNext(MailchimpMemberInfo membersInfo) {
        // member exists
        subscriber.applySubscription(memberId, subscribed);
    }

    @Override
    public void onError(Throwable e) {
        // Every error is logged here, even a 404 that is then handled by adding the member.
        ErrorReporter.logThrowable("Mailchimp", e);
        // on 404
        try{
            // A non-HTTP failure, such as a network error, fails this cast and is logged a second
            // time as a type error. Any status other than 404 stops after logging.
            HttpException httpException = (HttpException) e;
            if (httpException.code()==404){
                subscriber.addUser(memberId, new SubscriptionObserver(this));
            }
        }catch(ClassCastException ex){
            ErrorReporter.logError("Mailchimp", "Incorrect exception type");
        }


    }
}
