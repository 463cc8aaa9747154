/*
 * Relays the outcome of an accept-follower request to its callback, with the inherited progress
 * dialog shown while the request runs.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;

import de.greenrobot.event.EventBus;

class AcceptFollowSubscriber extends FollowManager.ProgressSubscriber<RelationResult>{
	final FollowManager manager;
	final FollowManager.AcceptCallback callback;

	AcceptFollowSubscriber(FollowManager manager, Context context, String title, String message, FollowManager.AcceptCallback callback) {
		manager.super(context, title, message);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onNext(RelationResult result) {
		callback.onSuccess(result);
		// Sticky posts stay on the bus, so subscribers that register later still receive these
		// refresh events.
		EventBus.getDefault().postSticky(new UpdateFriendEvent());
		EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
	}

	@Override
	public void onError(Throwable e) {
		// Runs first so the dialog is dismissed before the callback reacts to the failure.
		super.onError(e);
		callback.onFailure(e);
	}
}
