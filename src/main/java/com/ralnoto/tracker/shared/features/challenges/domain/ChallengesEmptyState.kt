package com.ralnoto.tracker.shared.features.challenges.domain

import app.domain.model.DomainModel

/**
 * Defines a Challenges Empty State Model shown when there are no active challenges
 * @property link link of the empty state
 */
class ChallengesEmptyState(val link: String) : DomainModel
