/*
 * One video program; imageUri stays null when no image was found.
 */
package com.ralnoto.tracker.shared.features.videoprograms.domain

import app.domain.model.DomainModel

data class VideoProgramDomainModel(
        val title: String?,
        val body: String?,
        val imageUri: String?,
        val importance: Double?
) : DomainModel
