/*
 * Pairs one score with its average; either value may be null.
 */
package com.ralnoto.tracker.shared.features.comparison.domain

import app.domain.model.DomainModel

data class ComparisonDomainModel(
    val healthScore: Int?,
    val averageHealthScore: Int?
): DomainModel
