/*
 * A DomainModel with no fields, so its type alone is what callers can check.
 */
package com.ralnoto.tracker.shared.features.programs.domain.lists

import app.domain.model.DomainModel

class EmptyProgramsListsDomainModel: DomainModel
