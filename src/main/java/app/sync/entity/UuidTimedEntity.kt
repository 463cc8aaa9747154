/*
 * Base for entities that expose a string uuid and a Long start time.
 */
package app.sync.entity

abstract class UuidTimedEntity {
    abstract val uuid: String

    abstract val startTime: Long
}
