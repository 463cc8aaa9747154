package com.ralnoto.tracker.shared.network.models

/**
 * A reward a message grants; the app reads none of its fields.
 */
class RewardModel
