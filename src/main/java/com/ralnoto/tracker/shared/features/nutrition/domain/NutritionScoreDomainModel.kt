/*
 * Data holder for a nutrition score as a nullable whole number.
 */
package com.ralnoto.tracker.shared.features.nutrition.domain

import app.domain.model.DomainModel

data class NutritionScoreDomainModel(val value: Int?) : DomainModel
