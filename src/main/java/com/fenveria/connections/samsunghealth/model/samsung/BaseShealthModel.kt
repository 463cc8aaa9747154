/*
 * Common base for the Samsung Health models, requiring each one to supply its uuid, start time and
 * custom data.
 */
package com.fenveria.connections.samsunghealth.model.samsung

import app.sync.entity.UuidTimedEntity

abstract class BaseShealthModel: UuidTimedEntity() {
    abstract override val uuid: String
    abstract override val startTime: Long
    /**
     * additional data
     */
    abstract val custom: SCustomData?
}
