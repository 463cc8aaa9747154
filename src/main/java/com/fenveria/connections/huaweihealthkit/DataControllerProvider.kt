/*
 * Builds a Health Kit DataController limited to reading the one DataType passed in. The options
 * request ACCESS_READ for that type only, the extended auth result is derived from those options,
 * and the controller is bound to the SDK context.
 */
package com.fenveria.connections.huaweihealthkit

import app.extradata.FenveriaSdk
import com.huawei.hms.hihealth.DataController
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.support.hwid.HuaweiIdAuthManager

fun getDataController(type: DataType): DataController {
    return createDataController(type)
}

private fun createDataController(type: DataType): DataController {
    val options = HiHealthOptions.builder()
        .addDataType(type, HiHealthOptions.ACCESS_READ)
        .build()

    val authResult = HuaweiIdAuthManager.getExtendedAuthResult(options)

    return HuaweiHiHealth.getDataController(FenveriaSdk.getContext(), authResult)
}
