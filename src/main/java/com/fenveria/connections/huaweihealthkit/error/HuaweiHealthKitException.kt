/*
 * Wraps a Huawei error type and an optional cause as the SDK's common exception.
 */
package com.fenveria.connections.huaweihealthkit.error

import com.fenveria.core.error.FenveriaSdkException

class HuaweiHealthKitException(
    errorType: HuaweiHealthKitErrorType,
    e: Throwable?
) : FenveriaSdkException(errorType, e)
