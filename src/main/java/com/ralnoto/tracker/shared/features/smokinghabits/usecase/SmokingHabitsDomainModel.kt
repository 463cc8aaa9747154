/*
 * Domain model carrying a non-null smoking flag, built here from a saved lifestyle response.
 */
package com.ralnoto.tracker.shared.features.smokinghabits.usecase

import app.domain.model.DomainModel

class SmokingHabitsDomainModel(val smokingNow: Boolean) : DomainModel
