/*
 * Stateless marker item that heads the achievements section.
 */
package com.ralnoto.tracker.shared.features.sections.achievements.domain

import app.domain.model.DomainModel

class AchievementsTitleDomainModel : DomainModel {
    /**
     * Equality by class alone, so all instances compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean = (other != null && this::class == other::class)

    override fun hashCode(): Int = this::class.hashCode()
}
