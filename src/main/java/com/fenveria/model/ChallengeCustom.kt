/*
 * Custom settings a Challenge carries, here a flag for hiding participant ranks.
 */
package com.fenveria.model

data class ChallengeCustom(val hideParticipantRanks: Boolean)
