/*
 * Completes an unfollow request. On a successful reply it drops the user's local follow row and
 * reports success; on a failed reply or a stream error it reports failure.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.activeandroid.query.Delete;
import com.ralnoto.tracker.legacy.model.db.DBFollow;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * onNext gets the whole Response and treats a non-successful status code as a failure.
 */
class UnfollowSubscriber extends FollowManager.ProgressSubscriber<Response<ResponseBody>>{
	final FollowManager manager;
	final FollowManager.UnfollowCallback callback;
	final String userId;

	UnfollowSubscriber(FollowManager manager, Context context, String title, String message,
					   FollowManager.UnfollowCallback callback, String userId) {
		manager.super(context, title, message);
		this.manager = manager;
		this.callback = callback;
		this.userId = userId;
	}

	@Override
	public void onNext(Response<ResponseBody> result) {
		if (!result.isSuccessful()) {
			callback.onFailure(new Exception("Unfollow request failed with HTTP " + result.code()));
			return;
		}
		// A null userId skips the local delete; the row is removed before onSuccess so the
		// callback sees the updated table.
		if (userId != null) {
			new Delete().from(DBFollow.class)
					.where(String.format("%s=?", "UserId"), userId)
					.execute();
		}
		callback.onSuccess();
	}

	@Override
	public void onError(Throwable e) {
		// Dismisses the dialog before the failure reaches the callback.
		super.onError(e);
		callback.onFailure(e);
	}
}
