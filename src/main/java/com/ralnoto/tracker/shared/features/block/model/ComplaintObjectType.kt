/*
 * Kinds of object that a complaint can be filed against.
 */
package com.ralnoto.tracker.shared.features.block.model

enum class ComplaintObjectType {
    MOVE,
    CHALLENGE,
    COMMENT,
    MEDIUM,
}
