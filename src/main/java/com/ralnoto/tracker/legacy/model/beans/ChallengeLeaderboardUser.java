/*
 * A leaderboard row whose identity is its id alone. Lists, hash sets and maps treat two rows with
 * one id as one entry, even when their rank, score, avatar or team differ.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

/**
 * One row of a challenge leaderboard: a participant with rank, score and profile. Two rows are the
 * same user when their ids are equal.
 */
public class ChallengeLeaderboardUser {
    public String id;
    public Double value;
    public boolean valid;
    public String displayName;
    public String rank;
    public String avatarUrl;
    public Team team;

    public ChallengeLeaderboardUser() {
    }

    /**
     * Team is not a parameter here and stays null until setTeam is called.
     */
    public ChallengeLeaderboardUser(String rank, String avatarUrl, String displayName, Double value, String id, boolean valid) {
        this.rank = rank;
        this.avatarUrl = avatarUrl;
        this.displayName = displayName;
        this.value = value;
        this.id = id;
        this.valid = valid;
    }

    public String getId() {
        return id;
    }

    public Double getValue() {
        return value;
    }

    public boolean isValid() {
        return valid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRank() {
        return rank;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        // TextUtils.equals is true when both ids are null, so two rows without an id count as
        // equal. Subclass instances also pass the instanceof test.
        return o instanceof ChallengeLeaderboardUser && TextUtils.equals(id, ((ChallengeLeaderboardUser) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
