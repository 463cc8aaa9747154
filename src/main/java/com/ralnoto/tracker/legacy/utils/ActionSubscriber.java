/*
 * Relays an action request's raw Retrofit Response to a completion callback, with the inherited
 * progress dialog shown until the stream ends.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import retrofit2.Response;

/**
 * Success is reported only for a Response with a successful status code.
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
		if (!result.isSuccessful()) {
			// A non-2xx reply still arrives through onNext, so it is turned into an exception such
			// as "HTTP 404" here.
			callback.onFailure(new Exception("HTTP " + result.code()));
			return;
		}
		callback.onSuccess();
	}

	@Override
	public void onError(Throwable e) {
		super.onError(e);
		callback.onFailure(e);
	}
}
