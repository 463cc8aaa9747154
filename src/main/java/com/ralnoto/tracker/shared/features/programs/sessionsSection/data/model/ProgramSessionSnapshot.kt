/*
 * Empty DomainModel subtype that declares no state or methods.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

class ProgramSessionSnapshot : DomainModel
