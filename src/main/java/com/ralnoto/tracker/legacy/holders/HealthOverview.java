/*
 * Pairs a user health score result with a lifestyles result, both set once in the constructor;
 * only the score has a getter.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;

public class HealthOverview {

    private UserHealthScoreResult score;
    private LifestylesResult lifestyles;

    public HealthOverview(UserHealthScoreResult score, LifestylesResult lifestyles) {
        this.score = score;
        this.lifestyles = lifestyles;
    }

    public UserHealthScoreResult getScore() {
        return score;
    }

}
