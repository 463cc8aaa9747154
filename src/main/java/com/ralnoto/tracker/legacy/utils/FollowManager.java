/*
 * Sends follow-relationship requests to the API and keeps local DBFollow rows in step. Each
 * request runs on the ApiManager scheduler and delivers on the main thread. Most end in a
 * ProgressSubscriber subclass that shows a dialog and calls one of the callback interfaces
 * declared here. Accept, reject and friends-count requests keep their Disposable in fields and in
 * one CompositeDisposable, so a new request disposes the earlier one of the same kind. A
 * successful follow request saves a PENDING row that getFollowStatus later reads by user id.
 */
package com.ralnoto.tracker.legacy.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBFollow;
import com.ralnoto.tracker.legacy.network.service.ApiService;
import com.ralnoto.tracker.legacy.rx.ApiManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ralnoto.tracker.legacy.utils.StringUtils.hasItems;

public class FollowManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile FollowManager instance;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Latest subscription of each kind; removing one from disposables also disposes it.
     */
    private Disposable rejectSubscription, acceptSubscription, friendsCountSubscription;

    public static FollowManager getInstance(){
    	if(instance == null){
			synchronized (FollowManager.class) {
				if (instance == null) {
					instance = new FollowManager();
				}
			}
    	}
    	return instance;
    }

	public interface FriendsCountCallback{
		void onCount(Integer count);
		void onFailure(Throwable throwable);
	}

	public interface PendingFollowersCallback{
		void onFailure(Throwable throwable);
		void onSuccess(FollowerResult result);
	}

    /**
     * The Disposable goes back to the caller instead of into disposables, so the caller owns its
     * lifetime.
     */
    public Disposable sendFollowRequest(Context context, String kind, final FollowRequestCallback callback){
        return ApiService.getInstance()
                .addLeader(kind)
                .doOnNext(body -> {
					FollowManager
                            .getInstance()
                            .saveFollower(body);
                })
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new FollowRequestSubscriber(this, context,
                        context.getString(StringIds.progress_title), "", callback));

	}

    public interface FollowRequestCallback{
        void onFailure(Throwable error);
        void onSuccess(FollowerBody followerBody);
    }

	public interface AcceptCallback{
		void onSuccess(RelationResult body);
        void onFailure(Throwable error);
	}

	public void acceptFollower(Context context, String id, final AcceptCallback callback){

		// Removing also disposes, so a still-running earlier accept request is cancelled.
		if(acceptSubscription != null){
			disposables.remove(acceptSubscription);
		}

		// Accept and reject hit the same acceptFriend endpoint, differing only in the status sent.
		acceptSubscription =  ApiService.getInstance()
				.acceptFriend(id, FollowerBody.Status.ACCEPTED)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new AcceptFollowSubscriber(this, context, context.getString(StringIds.progress_title), "", callback));

		disposables.add(acceptSubscription);
	}

	public interface RejectCallback{
		void onFailure(Throwable error);
		void onSuccess(RelationResult body);
	}

	public void rejectFollower(Context context, String id, final RejectCallback callback){
		// A null id does nothing, and the callback is never called.
		if(id != null){
			if(rejectSubscription != null){
				disposables.remove(rejectSubscription);
			}

			rejectSubscription = ApiService.getInstance()
					.acceptFriend(id, FollowerBody.Status.REJECTED)
					.subscribeOn(ApiManager.getScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new RejectFollowSubscriber(this, context, context.getString(StringIds.progress_title), "", callback));

			disposables.add(rejectSubscription);
		}
	}

	/**
	 * Disposes only the accept and reject requests; the friends-count subscription keeps running.
	 */
	public void cancelPendingRequests(){
		if(rejectSubscription != null){
			disposables.remove(rejectSubscription);
		}
		if(acceptSubscription != null){
			disposables.remove(acceptSubscription);
		}
	}

	public interface CompletionCallback {
		void onSuccess();
		void onFailure(Throwable error);
	}

	public interface UnfollowCallback {
		void onFailure(Throwable error);
		void onSuccess();
	}

	/**
	 * Posts removeLeader; the subscription is not tracked, so cancelPendingRequests cannot stop
	 * it.
	 */
	public void blockUser(Context context, String id, final CompletionCallback callback){
		ApiService.getInstance().removeLeader(id)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new ActionSubscriber(this, context, context.getString(StringIds.progress_title), "", callback));
	}

	/**
	 * userId may be null; when given, the subscriber deletes that user's local follow row once the
	 * server confirms.
	 */
	public void unfollowUser(Context context, String id, @Nullable final String userId, final UnfollowCallback callback){
		ApiService.getInstance().cancelFriendRelation(id)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new UnfollowSubscriber(
						this,
						context,
						context.getString(StringIds.progress_title), "", callback, userId));
	}

	/**
	 * A repeat call disposes the previous count request, so only the latest callback gets a count.
	 */
	public void loadFriendsCount(final FriendsCountCallback callback){
		if(friendsCountSubscription != null){
			disposables.remove(friendsCountSubscription);
		}

		friendsCountSubscription = ApiService.getInstance().loadCurrentUser(true)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<UserProfileResult>() {

					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {
						callback.onFailure(e);
					}

					@Override
					public void onNext(UserProfileResult profileResult) {
						callback.onCount(profileResult.getFriendsCount());
					}

				});

		disposables.add(friendsCountSubscription);
	}

	/**
	 * Adds the id of each follower whose subject has a non-null id and the USER kind; null
	 * subjects and other kinds are skipped. Duplicates stay unless targetIds is a Set.
	 */
	public static void collectUserIds(@NonNull Collection<FollowerBody> followers,
									  @NonNull Collection<String> targetIds) {
		for (FollowerBody follower : followers) {
			Subject sub = follower.getSubject();
			if (sub != null && sub.getId() != null
					&& Subject.Kind.USER.getKind().equals(sub.getKind())) {
				targetIds.add(follower.getSubject().getId());
			}
		}
	}

	@Nullable
	public String getFollowStatus(String userId){
		List<DBFollow> follow = new Select().from(DBFollow.class).where(String.format("%s=?", "UserId"), userId).execute();
		if (hasItems(follow)) {
			for (DBFollow curr : follow) {
				if (curr != null && curr.getUserId() != null && curr.getUserId().equals(userId)) {
					return curr.getStatus();
				}
			}
		}
		return null;
	}

	/**
	 * Asks for up to 250 pending user followers in one request; the subscription is not kept, so
	 * it cannot be cancelled here.
	 */
	public void loadPendingFollowers(final PendingFollowersCallback callback){
		Map<String, String> params = new HashMap<>();
		params.put("statuses", "pending");
		params.put("followerKinds", "user");
		params.put("limit", String.valueOf(250));
		ApiService.getInstance().getFollowersOfUser(params)
				.subscribeOn(ApiManager.getScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<FollowerResult>() {

					@Override
					public void onComplete() {

					}

					@Override
					public void onError(Throwable e) {
						callback.onFailure(e);
					}

					@Override
					public void onNext(FollowerResult result) {
						callback.onSuccess(result);
					}
				});
	}

	/**
	 * Replaces any local row for the follow's subject with a PENDING row inside one transaction.
	 */
	public void saveFollower(FollowerBody follow){
		try{
			ActiveAndroid.beginTransaction();

			// Deleting first makes a repeat follow replace, not duplicate, the row for this
			// subject.
			new Delete().from(DBFollow.class).where(String.format("%s=?", "UserId"), follow.getSubject().getId()).execute();

			DBFollow dbFollow = new DBFollow(follow.getSubject().getId(), follow.getSubject().getKind());
			dbFollow.setStatus(FollowerBody.Status.PENDING.getStatus());
			// Expects at least one link in the body; the first link's href is stored as the
			// relation.
			dbFollow.setRelation(follow.getLinks().get(0).getHref());
			dbFollow.save();

			ActiveAndroid.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, as when a step above throws, ending the
			// transaction rolls back the delete and the insert.
			ActiveAndroid.endTransaction();
		}

	}

	/**
	 * Inner class, so subclasses are built with manager.super(...). Shows a dialog while a request
	 * runs and dismisses it on completion or error; onNext does nothing unless overridden.
	 */
	class ProgressSubscriber<T> extends DisposableObserver<T>{
		private ProgressDialog progressDialog;
		private Context context;
		private String title, message;

		public ProgressSubscriber(Context context, String title, String message){
			this.context = context;
			this.title = title;
			this.message = message;
		}

		@Override
		public void onStart() {
			// The context is cast to Activity, so it must be one; no dialog appears while that
			// Activity is finishing.
			if(!((Activity)context).isFinishing()){
				progressDialog = ProgressDialog.show(context, title, message);
			}
		}

		@Override
		public void onComplete() {
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onError(Throwable e) {
			// An error ends the stream the same way as completion, so the dialog is dismissed.
			onComplete();
		}

		@Override
		public void onNext(T t) {

		}
	}

}
