/*
 * Shared base for the Huawei models, supplying the uuid and startTime members that each subclass
 * overrides.
 */
package com.fenveria.connections.huaweihealthkit.model

import app.sync.entity.UuidTimedEntity

abstract class HuaweiHealthRecord : UuidTimedEntity()
