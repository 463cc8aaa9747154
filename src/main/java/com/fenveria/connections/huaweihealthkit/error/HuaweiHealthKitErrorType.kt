/*
 * Lists the Huawei Health Kit failure kinds and reports each one's enum name through ErrorType.
 */
package com.fenveria.connections.huaweihealthkit.error

import com.fenveria.core.error.ErrorType

enum class HuaweiHealthKitErrorType : ErrorType {
    CONNECTION_ERROR,
    SYNC_IS_ALREADY_IN_PROGRESS,
    UNKNOWN;

    override fun getName(): String {
        return name
    }
}
