package com.ralnoto.tracker.shared.features.challenges.domain

import app.domain.model.DomainModel

/**
 * Defines the "see all" link entry of the challenges section
 * @property link link to all challenges
 */
class SeeAllChallengesEntity(val link: String) : DomainModel
