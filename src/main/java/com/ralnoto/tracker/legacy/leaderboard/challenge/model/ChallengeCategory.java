package com.ralnoto.tracker.legacy.leaderboard.challenge.model;

import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;

/**
 * What a new challenge counts, chosen on the first creation page. Each category offers the
 * challenge types that can be built on its data; the quiz offers none, it has no type to pick.
 */
public enum ChallengeCategory {
    ALL_ACTIVITIES(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH, ChallengeType.TRACK_THE_MOST_IN_DURATION,
            ChallengeType.TRACK_THE_MOST_FASTEST_TIME, ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    SET_OF_ACTIVITIES(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH, ChallengeType.TRACK_THE_MOST_IN_DURATION,
            ChallengeType.TRACK_THE_MOST_FASTEST_TIME, ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    STEPS(ChallengeType.TRACK_THE_MOST, ChallengeType.TRACK_THE_MOST_DAYS_WITH, ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK),
    NUTRITION_QUIZ(),
    PHOTO(ChallengeType.BEST_PHOTO_BY_LIKES);

    private final ChallengeType[] challengeTypes;

    ChallengeCategory(ChallengeType... challengeTypes) {
        this.challengeTypes = challengeTypes;
    }

    public ChallengeType[] getChallengeTypes() {
        return challengeTypes;
    }
}
