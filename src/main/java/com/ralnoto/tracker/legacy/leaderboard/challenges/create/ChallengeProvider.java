package com.ralnoto.tracker.legacy.leaderboard.challenges.create;

import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;

/**
 * One page of the challenge-creation form as the host sees it: it checks its input, writes it
 * into the request and refreshes itself when it is shown.
 */
public interface ChallengeProvider {

    boolean isValid();

    void applyTo(CreateChallengeRequest request);

    void onPageShown();
}
