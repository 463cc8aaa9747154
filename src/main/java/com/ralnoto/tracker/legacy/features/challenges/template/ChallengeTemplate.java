/*
 * Plain data holder for one challenge template, read and written through public fields.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import com.ralnoto.tracker.legacy.social.leaderboard.model.ChallengeType;

import java.util.Collections;
import java.util.List;

public class ChallengeTemplate {
    public long templateId;
    public ChallengeType criteria;
    public String title;
    /**
     * Defaults to an immutable empty list, so assign a new list instead of adding to this one.
     */
    public List<String> labels = Collections.emptyList();
    public String imageUrl;
    public String description;
    public String category;
}
