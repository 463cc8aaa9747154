package com.ralnoto.tracker.shared.features.content.videoprograms.domain

import app.domain.model.DomainModel
import com.ralnoto.tracker.shared.features.videoprograms.domain.VideoProgramDomainModel

/**
 * The video programmes of one category, shown together as one section.
 */
data class VideoProgramsDomainModel(
    val videoPrograms: List<VideoProgramDomainModel>
) : DomainModel
