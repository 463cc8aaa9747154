package com.ralnoto.tracker.shared.network.models

/**
 * An input a message asks the user for; the app reads none of its fields.
 */
class MessageInputModel
