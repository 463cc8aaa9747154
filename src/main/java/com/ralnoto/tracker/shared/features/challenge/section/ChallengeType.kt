/*
 * Kinds of challenge; the joined-row view holder picks its placeholder image by this.
 */
package com.ralnoto.tracker.shared.features.challenge.section

enum class ChallengeType {
    DEFAULT,
    PHOTO
}
