/*
 * One user to block; kind defaults to user, so only the id is required.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class BlockUserEntityModel(val id: String,
                                val kind: String = "user")
