package com.ralnoto.tracker.legacy.leaderboard.ui.challenge;

import com.ralnoto.tracker.legacy.leaderboard.challenges.create.ChallengeConfig;

/**
 * The screen hosting the challenge-creation pages: it holds the configuration the pages fill in.
 */
public interface ChartValueFormatter {

    ChallengeConfig getChallengeConfig();
}
