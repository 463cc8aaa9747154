/*
 * Carries no data; its type alone marks its case within a domain model collection.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.model.DomainModel

class NoSmokingHabitsDomainModel : DomainModel
