package com.ralnoto.tracker.shared.features.challenges.domain

import app.domain.model.DomainModel

/**
 * Defines the title entry of the challenges section
 */
class ChallengesTitleDomainModel : DomainModel
