/*
 * Data-free domain model; its type alone identifies the case it stands for.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.model.DomainModel

class UnknownSmokingHabitsDomainModel : DomainModel
