/*
 * Relays the outcome of a reject-follower request to its callback behind the inherited progress
 * dialog, posting the same refresh events as the accept path.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;

import de.greenrobot.event.EventBus;

class RejectFollowSubscriber extends FollowManager.ProgressSubscriber<RelationResult>{
	final FollowManager manager;
	final FollowManager.RejectCallback callback;

	RejectFollowSubscriber(FollowManager manager, Context context, String title, String message, FollowManager.RejectCallback callback) {
		manager.super(context, title, message);
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onNext(RelationResult result) {
		callback.onSuccess(result);
		// Posted after the callback and sticky, so views that register later still refresh friends
		// and notification counters.
		EventBus.getDefault().postSticky(new UpdateFriendEvent());
		EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());
	}

	@Override
	public void onError(Throwable e) {
		// Dismisses the dialog first.
		super.onError(e);
		callback.onFailure(e);
	}
}
