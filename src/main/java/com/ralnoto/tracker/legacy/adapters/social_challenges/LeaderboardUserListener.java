/*
 * Callbacks for leaderboard user rows; of these, LeaderboardViewHolder calls only onUserSelected.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;

public interface LeaderboardUserListener extends LeaderboardListener {

    void onUserSelected(ChallengeLeaderboardUser user);

    void onLoadMore();

    void onRetry();
}
