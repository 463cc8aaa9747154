/*
 * Contract for loading a program together with its sessions by program id.
 */
package com.ralnoto.tracker.shared.features.partnercontent.domain

import io.reactivex.Single

interface ProgramDetailsRepository {

    fun getPartnerContentWithSessions(id: String): Single<PartnerContentDescriptionDomainModel>
}
