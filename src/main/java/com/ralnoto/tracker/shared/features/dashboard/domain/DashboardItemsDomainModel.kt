/*
 * Bundles domain models into one result, as returned by getItemsByIds.
 */
package com.ralnoto.tracker.shared.features.dashboard.domain

import app.domain.model.DomainModel

data class DashboardItemsDomainModel(
    val items: List<DomainModel>
) : DomainModel
