package com.ralnoto.tracker.shared.features.subscore.domain

/**
 * Domain model storing values that display the total number of messages and unseen messages.
 * @property unseen represents how many messages have yet to be viewed.
 * @property total total number of messages available.
 */
data class SubscoreMessageCounterDomainModel(
  val unseen: Int,
  val total: Int
)
