/*
 * One aggregate of a challenge: the field it works on, with an operator for participants and an
 * optional one for teams.
 */
package com.fenveria.network.model

data class AggregatesNetwork(val participantOperator: String, val field: String, val teamOperator: String?)
