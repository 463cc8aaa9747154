/*
 * Extra challenge settings: hideParticipantRanks says whether participant ranks are hidden.
 */
package com.fenveria.network.model

data class ChallengeCustomNetwork(val hideParticipantRanks: Boolean)
