package com.ralnoto.tracker.legacy.leaderboard.challenges.create;

import androidx.annotation.NonNull;

/**
 * The screen holding the challenge-creation pages; the pages share its form state.
 */
public interface ChallengeFormHost {

    @NonNull
    ChallengeConfig getFormState();
}
