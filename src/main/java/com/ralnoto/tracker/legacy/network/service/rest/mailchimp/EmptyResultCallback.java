/*
 * No-op ResultCallback for fire-and-forget calls; because it is raw-typed, it fits any result
 * type.
 */
package com.ralnoto.tracker.legacy.network.service.rest.mailchimp;

public class EmptyResultCallback implements ResultCallback {
    @Override
    public void onStart() {

    }

    @Override
    public void onNext(Object o) {

    }

    @Override
    public void onError(Throwable e) {

    }
}
