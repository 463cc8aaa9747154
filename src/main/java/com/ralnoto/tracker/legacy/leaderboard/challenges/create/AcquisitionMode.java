package com.ralnoto.tracker.legacy.leaderboard.challenges.create;

/**
 * Which entries of the user's activities a new challenge counts: manual entries, automatically
 * recorded ones, or both.
 */
public enum AcquisitionMode {
    MANUAL_ENTRY_ONLY,
    AUTOMATIC_ONLY,
    MANUAL_ENTRY_AND_AUTOMATIC
}
