/*
 * Holds one message received over the network, with its objectives, inputs, rewards, links and
 * many optional attributes. Five methods return the id, the validity, the order, the creation time
 * and the modification time, each marked with one of the legacy reflection annotations ItemId,
 * ItemValid, ItemOrder, ItemCreationTime and ItemModificationTime.
 */
package com.ralnoto.tracker.shared.network.models

import androidx.annotation.IntRange
import com.ralnoto.tracker.legacy.reflection.ItemCreationTime
import com.ralnoto.tracker.legacy.reflection.ItemId
import com.ralnoto.tracker.legacy.reflection.ItemModificationTime
import com.ralnoto.tracker.legacy.reflection.ItemOrder
import com.ralnoto.tracker.legacy.reflection.ItemValid
import com.ralnoto.tracker.legacy.model.beans.Link
import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Subject

/**
 * The order range annotation is a lint hint and is not checked at runtime. The type and isSkipped
 * fields are JVM transient, so serializers that honour that modifier skip them.
 */
data class MessageModel(
    val id: String,
    val message: String,
    val category: String,
    val time: String,
    val expirationTime: String?,
    val modificationTime: String,
    val title: String,
    val objectives: List<ObjectiveModel>,
    val inputs: List<MessageInputModel>,
    val rewards: List<RewardModel>,
    val seen: Boolean,
    val completed: Boolean,
    val links: List<Link>,
    val body: String?,
    val sharing: Sharing?,

    val kind: String?,
    val subject: Subject?,
    val valid: Boolean?,
    val linkTitle: String?,
    val link: String?,
    val commentId: String?,
    val userId: String?,
    val lead: String?,
    val hint: String?,
    val key: String?,
    val availability: String?,
    val importance: Double?,
    val icon: String?,
    @IntRange(from = 0L, to = 9999999999999L) val order: Long?,
    val inheritedTime: String?,
    val success: Boolean?,
    @Transient val type: MessageType?,
    @Transient val isSkipped: Boolean = false,
) {
    @ItemId
    fun cachingId(): String {
        return id
    }

    @ItemValid
    fun cachingValid(): Boolean {
        // A missing valid flag counts as invalid, so null and false give the same result.
        return valid ?: false
    }

    @ItemOrder
    fun cachingOrder(): Long? {
        // Passed through unchanged, so this is null when no order was sent.
        return order
    }

    @ItemCreationTime
    fun cachingCreationTime(): String {
        // Returns the raw time string without parsing it.
        return time
    }

    @ItemModificationTime
    fun cachingModificationTime(): String {
        return modificationTime
    }
}
