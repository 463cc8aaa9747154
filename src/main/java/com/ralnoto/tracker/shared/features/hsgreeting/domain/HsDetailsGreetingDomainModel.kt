/*
 * Greeting data: a user name and a health score, each possibly missing.
 */
package com.ralnoto.tracker.shared.features.hsgreeting.domain

import app.domain.model.DomainModel

data class HsDetailsGreetingDomainModel(
    val name: String?,
    val hs: Int?,
) : DomainModel
