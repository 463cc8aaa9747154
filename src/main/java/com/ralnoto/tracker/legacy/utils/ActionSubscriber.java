package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import retrofit2.Response;

/**
 * Success is reported for any Response. Its status code is not checked.
 */
class ActionSubscriber extends FollowManager.ProgressSubscriber<Response>{
	final FollowManager manager;
	final FollowManager.CompletionCallback callback;

	ActionSubscriber(FollowManager manager, Context context, String title, String message,
					 FollowManager.CompletionCallback callback) {
		manager.super(context, title, message);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onNext(Response result) {
		callback.onSuccess();
	}

	@Override
	public void onError(Throwable e) {
		// The dialog is closed first, then the failure callback runs.
		super.onError(e);
		callback.onFailure(e);
	}
}
