/*
 * DomainModel class with an empty body and no constructor parameters.
 */
package com.ralnoto.tracker.shared.features.programs.sessionsSection.data.model

import app.domain.model.DomainModel

class ProgramSessionSummary : DomainModel
