/*
 * Callback contract: onStart before a request, then onNext with a result or onError.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

public interface ResultCallback<Result> {
    void onStart();
    void onNext(Result result);
    void onError(Throwable e);
}
