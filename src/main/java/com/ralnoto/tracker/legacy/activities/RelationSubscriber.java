/*
 * Turns the relation query from FriendActivity.loadRelation into the action button state, the
 * friend flag, the target user id and the link used for accept or cancel. It resets isFriend and
 * then branches on the result count. Two accepted relations mean friends; one relation means a
 * pending request whose direction picks cancel or accept; an empty list means no relation. Every
 * path ends in onProfileLoaded, which starts the feed only when the users are friends and the
 * profile has arrived. Errors dismiss the dialog and offer a retry of the same query.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import com.ralnoto.tracker.legacy.StringIds;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils;
import com.ralnoto.tracker.legacy.utils.StringUtils;

import java.util.List;

class RelationSubscriber extends FriendActivity.ProgressSubscriber<BaseResult<RelationResult>> {
    final String currentUserId;
    final String userId;
    private final FriendActivity friendActivity;

    RelationSubscriber(FriendActivity friendActivity, String title, String message, String currentUserId, String userId) {
        // Qualified superclass constructor call, needed because ProgressSubscriber is an inner
        // class of FriendActivity.
        friendActivity.super(title, message);
        this.friendActivity = friendActivity;
        this.currentUserId = currentUserId;
        this.userId = userId;
    }

    private void retry(String mE, String user, View v) {
        friendActivity.loadRelation(mE, user);
    }

    @Override
    public void onNext(BaseResult<RelationResult> relationResultBaseResult) {
        // Reset first so a repeated or retried query cannot keep a stale true.
        friendActivity.isFriend = false;
        if (relationResultBaseResult != null) {
            List<RelationResult> results = relationResultBaseResult.getData();
            if (StringUtils.hasItems(results)) {
                if (results.size() == 2) {
                    // Both directions accepted means the users are friends.
                    if (results.get(0).getStatus() != null && results.get(0).getStatus().equals(FollowerBody.Status.ACCEPTED.getStatus()) && results.get(1).getStatus() != null && results.get(1).getStatus().equals(FollowerBody.Status.ACCEPTED.getStatus())) {
                        friendActivity.isFriend = true;
                        friendActivity.actionButton.setText(StringIds.unfriend);
                        friendActivity.actionButton.setTag(12);
                        friendActivity.targetUserId = results.get(0).getLeader().getId();

                        // targetUserId must end up as the other user. With current user a and
                        // viewed user b: if results[0] has leader b, its link and id are kept; if
                        // its leader is a, results[1], whose leader is b, supplies both.
                        if (!friendActivity.targetUserId.equals(friendActivity.currentUserId)) {
                            friendActivity.linkHref = results.get(0).getLinks().get(0).getHref();
                            friendActivity.onProfileLoaded(friendActivity.userProfile);
                        } else {
                            friendActivity.linkHref = results.get(1).getLinks().get(0).getHref();
                            friendActivity.targetUserId = results.get(1).getLeader().getId();
                            friendActivity.onProfileLoaded(friendActivity.userProfile);
                        }

                        return;
                    }
                }
                // One relation is a pending request. If the current user is its follower, they
                // sent it and the button offers cancel (13). If they are its leader, they received
                // it and the button offers accept (11). In any other case the button is left as it
                // was.
                if (results.size() == 1) {
                    RelationResult result = results.get(0);
                    if (result.getFollower() != null && result.getFollower().getId() != null && result.getFollower().getId().equals(currentUserId)) {
                        friendActivity.actionButton.setText(StringIds.cancel_request);
                        friendActivity.actionButton.setTag(13);
                    } else if (result.getLeader() != null && result.getLeader().getId() != null && result.getLeader().getId().equals(currentUserId)) {
                        friendActivity.actionButton.setText(StringIds.accept);
                        friendActivity.actionButton.setTag(11);
                    }

                    // The link and leader id are stored for the later accept or cancel call; the
                    // relation is expected to have at least one link and a leader.
                    friendActivity.linkHref = results.get(0).getLinks().get(0).getHref();
                    friendActivity.targetUserId = results.get(0).getLeader().getId();
                }
            } else {
                // No relation in either direction offers add friend (10). Two results that are not
                // both accepted, or more than two, leave the button unchanged.
                friendActivity.actionButton.setText(StringIds.add_friend);
                friendActivity.actionButton.setTag(10);
            }
        }
        friendActivity.onProfileLoaded(friendActivity.userProfile);
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ApiErrorUtils.handleGenericError(e, friendActivity.errorContainer, v -> retry(currentUserId, userId, v));
    }
}
