/*
 * Lists the eleven fixed states a session details screen can be in. Each state is a singleton
 * object, so states compare by identity, and a when over them needs no else branch once all eleven
 * are covered.
 */
package com.ralnoto.tracker.shared.features.programs.sessionDetails.ui

sealed class SessionDetailsState {
    object Loading : SessionDetailsState()
    object Joining : SessionDetailsState()
    object Joined : SessionDetailsState()
    object Pending : SessionDetailsState()
    object Ended : SessionDetailsState()
    object Cancelled : SessionDetailsState()
    object Expired : SessionDetailsState()
    object Joinable : SessionDetailsState()
    object Left : SessionDetailsState()
    object Full : SessionDetailsState()
    object Open : SessionDetailsState()
}
