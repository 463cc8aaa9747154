/*
 * Data holder for a mindfulness score as a nullable whole number.
 */
package com.ralnoto.tracker.shared.features.mindfulness.domain

import app.domain.model.DomainModel

data class MindfulnessScoreDomainModel(val value: Int?) : DomainModel
