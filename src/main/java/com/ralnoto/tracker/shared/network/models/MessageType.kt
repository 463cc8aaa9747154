package com.ralnoto.tracker.shared.network.models

/**
 * The kind of a message, set by the app and never read from the API; no kinds are named yet.
 */
enum class MessageType
