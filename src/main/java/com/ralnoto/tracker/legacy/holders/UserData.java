/*
 * Bundles a user's profile result with their moves result and a preloaded flag. The two-argument
 * constructor leaves preloaded false, and the three-argument one chains to it before setting the
 * flag. The profile may be null.
 */
package com.ralnoto.tracker.legacy.holders;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;

public class UserData {

    private UserMovesResult moves;
    @Nullable
    private UserProfilesResult profile;
    private boolean preloaded;

    public UserData(UserProfilesResult profile, UserMovesResult moves) {
        this.profile = profile;
        this.moves = moves;
    }

    public UserMovesResult getMoves() {
        return moves;
    }

    @Nullable
    public UserProfilesResult getProfile() {
        return profile;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    public UserData(UserProfilesResult profile, UserMovesResult moves, boolean preloaded) {
        this(profile, moves);
        this.preloaded = preloaded;
    }
}
