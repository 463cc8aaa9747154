package com.fenveria.core.event

/**
 * FenveriaSdk internal events information.
 *
 * @param level Event level.
 * @param message Message associated with the event.
 */
class FenveriaEvent(val level: EventLevel, private val message: String) {

    /**
     * Set once at construction and left out of equals and hashCode, so events that differ only in
     * time compare equal.
     */
    private val timestamp: Long = System.currentTimeMillis()

    override fun equals(other: Any?) =
            this === other || other is FenveriaEvent
                    && level == other.level && message == other.message

    override fun hashCode() = level.hashCode() * 31 + message.hashCode()

    override fun toString() = "FenveriaEvent(level=$level, message=$message)"

}
