/*
 * Wraps a collection of program models together with a hasMore flag as one DomainModel.
 */
package com.ralnoto.tracker.shared.features.programs.domain.lists

import app.domain.model.DomainModel
import app.domain.model.DomainModelCollection

data class ProgramsListDomainModel(val programs: DomainModelCollection, val hasMore: Boolean): DomainModel
