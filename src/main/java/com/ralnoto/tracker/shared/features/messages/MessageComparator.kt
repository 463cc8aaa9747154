/*
 * Orders messages for display by order, then inheritedTime, then time. Each key puts larger values
 * first, and a message missing that value sorts after one that has it. MessageRepositoryImpl sorts
 * each fetched list with it.
 */
package com.ralnoto.tracker.shared.features.messages

import com.ralnoto.tracker.shared.features.messages.domain.MessageDomainModel

class MessageComparator : Comparator<MessageDomainModel> {
    override fun compare(first: MessageDomainModel?, second: MessageDomainModel?): Int {
        // Null messages first; each field below sorts descending with missing values last
        return when {
            first == null -> -1
            second == null -> 1

            else -> {
                // Each later key is checked only on a tie, so inheritedTime matters only when both
                // orders are equal or both missing.
                var comparison = first.compareByTime(second)
                if (comparison == 0) {
                    comparison = first.compareByTitle(second)
                    if (comparison == 0) {
                        comparison = first.compareByBody(second)
                    }
                }
                comparison
            }
        }
    }

    /**
     * Despite its name this compares order: orders 5 and 2 give -(5.compareTo(2)) = -1, so the
     * order-5 message comes first.
     */
    private fun MessageDomainModel.compareByTime(other: MessageDomainModel): Int {
        val value = order
        val otherValue = other.order
        return when {
            value == null && otherValue == null -> 0
            value == null -> 1
            otherValue == null -> -1
            else -> -value.compareTo(otherValue)
        }
    }

    /**
     * Compares inheritedTime with the same descending, missing-last rule.
     */
    private fun MessageDomainModel.compareByTitle(other: MessageDomainModel): Int {
        val value = inheritedTime
        val otherValue = other.inheritedTime
        return when {
            value == null && otherValue == null -> 0
            value == null -> 1
            otherValue == null -> -1
            else -> -value.compareTo(otherValue)
        }
    }

    /**
     * Compares time as the final tie-breaker. Messages equal on all three keys compare as 0, so
     * the stable sortedWith keeps their incoming order.
     */
    private fun MessageDomainModel.compareByBody(other: MessageDomainModel): Int {
        val value = time
        val otherValue = other.time
        return when {
            value == null && otherValue == null -> 0
            value == null -> 1
            otherValue == null -> -1
            else -> -value.compareTo(otherValue)
        }
    }
}
