/*
 * An empty class whose only role is implementing DomainModel.
 */
package com.ralnoto.tracker.shared.features.programs.domain

import app.domain.model.DomainModel

class ProgramDomainMarker : DomainModel
