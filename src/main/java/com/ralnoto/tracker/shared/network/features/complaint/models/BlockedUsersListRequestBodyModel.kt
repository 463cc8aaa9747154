/*
 * Request body that lists the users to block under blocked, posted by blockUsers.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class BlockedUsersListRequestBodyModel(val blocked: List<BlockUserEntityModel>)
