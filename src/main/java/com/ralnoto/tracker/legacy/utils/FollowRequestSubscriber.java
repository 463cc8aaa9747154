/*
 * Relays a follow request's resulting body to its callback behind the inherited progress dialog;
 * the local database save happens upstream in FollowManager before onNext runs.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.FollowerBody;

class FollowRequestSubscriber extends FollowManager.ProgressSubscriber<FollowerBody>{
    final FollowManager manager;
    final FollowManager.FollowRequestCallback callback;

    FollowRequestSubscriber(FollowManager manager, Context context, String title, String message, FollowManager.FollowRequestCallback callback) {
        manager.super(context, title, message);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onNext(FollowerBody result) {
        callback.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        // Dismisses the dialog before the failure is reported.
        super.onError(e);
        callback.onFailure(e);
    }
}
