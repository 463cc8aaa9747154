/*
 * Event pairing sync success with acceptance, both defaulting to false.
 */
package com.ralnoto.tracker.legacy.terms

data class TermsOfUseSyncActionEvent(
    val isSuccess: Boolean = false,
    val isAccepted: Boolean = false
)
