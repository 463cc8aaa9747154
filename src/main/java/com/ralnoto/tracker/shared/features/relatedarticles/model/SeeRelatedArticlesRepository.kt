package com.ralnoto.tracker.shared.features.relatedarticles.model

import app.domain.core.ParameterizedUseCase

/**
 * Declares no members of its own; all come from ParameterizedUseCase.
 */
interface SeeRelatedArticlesRepository : ParameterizedUseCase
