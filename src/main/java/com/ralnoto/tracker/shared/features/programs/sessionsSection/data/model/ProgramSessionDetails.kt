/*
 * Declares a DomainModel type with no properties or behavior.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

class ProgramSessionDetails : DomainModel
