package com.ralnoto.tracker.shared.features.challenges.domain

import app.domain.model.DomainModel

/**
 * Defines a Challenges Domain Model for an active challenge
 * @property imageUri        challenge image url
 * @property collection      challenge collection
 * @property title           challenge title data
 * @property ranking         rank of the user or their team and the number of participants or teams
 * @property endDate         challenge's end date
 * @property link            link to the detailed challenge data
 */
data class ChallengeDomainModel(
        val imageUri: String?,
        val collection: String,
        val title: String?,
        val ranking: Pair<Int?, Int?>,
        val endDate: String,
        val link: String
) : DomainModel
