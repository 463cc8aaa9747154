/*
 * Holds one program session's data, where only id and name are required and every other field may
 * be null. The UI mapper reads status to pick the icon, colour and label, and reads startTime and
 * endTime to build the date texts.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

data class ProgramSessionDomainModel(

    val id: String,

    val name: String,

    val description: String?,

    val startTime: String?,

    val endTime: String?,

    val status: ProgramSessionStatus?,

    val imageUri: String?,

    val participantsCount: Int?,

    val iconType: ProgramSessionIconType?
) : DomainModel {
    enum class ProgramSessionStatus {
        GOING, CANCELLED, ATTENDED
    }

    /**
     * Each icon type also carries a lowercase string value next to its constant name.
     */
    enum class ProgramSessionIconType(val value: String) {
        IMAGE("image"), VIDEO("video"), AUDIO("audio")
    }
}
