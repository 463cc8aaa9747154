package com.ralnoto.tracker.legacy.leaderboard.challenges.create;

import com.ralnoto.tracker.legacy.leaderboard.challenge.model.ChallengeCategory;
import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;

/**
 * The choices of the challenge-creation form that later pages depend on: the category and
 * acquisition mode of the first page and the type picked on the second.
 */
public class ChallengeConfig {

    private ChallengeCategory category;
    private ChallengeType type;
    private AcquisitionMode acquisition;

    public ChallengeCategory getCategory() {
        return category;
    }

    public void setCategory(ChallengeCategory category) {
        this.category = category;
    }

    public ChallengeType getType() {
        return type;
    }

    public void setType(ChallengeType type) {
        this.type = type;
    }

    public void setAcquisition(AcquisitionMode acquisition) {
        this.acquisition = acquisition;
    }
}
