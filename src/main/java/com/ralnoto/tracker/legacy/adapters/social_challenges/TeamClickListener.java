/*
 * Callback for a selected challenge team. LeaderboardViewHolder casts its listener to this type
 * for team rows, and TeamListAdapter holders call it on click.
 */
package com.ralnoto.tracker.legacy.adapters.social_challenges;

import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;

public interface TeamClickListener extends LeaderboardListener {

    void onTeamSelected(ChallengeTeam team);
}
