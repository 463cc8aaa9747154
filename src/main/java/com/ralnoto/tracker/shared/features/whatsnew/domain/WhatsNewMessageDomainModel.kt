/*
 * Holds one what's-new message as the domain layer sees it.
 */
package com.ralnoto.tracker.shared.features.whatsnew.domain

data class WhatsNewMessageDomainModel(
    val key: String,
    val assetUrl: String?,
    val title: String,
    val bodyText: String,
)
