/*
 * Maps one Huawei step delta sample point to a step count model that covers the sample's start and
 * end times.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import com.fenveria.connections.huaweihealthkit.model.HuaweiStepCount
import com.fenveria.network.model.BaseSourceNetwork
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class StepsMapper : SamplePointMapper<HuaweiStepCount, BaseSourceNetwork>() {

  private val dataTypeName = DataType.DT_CONTINUOUS_STEPS_DELTA.name
  override fun getSourceName(): String = dataTypeName

  override fun getDataType(): DataType = DataType.DT_CONTINUOUS_STEPS_DELTA

  /**
   * Here startTime is the sample's start time, the same value that forms the uuid, and the step
   * field is read as an integer.
   */
  override fun toModels(data: SamplePoint): List<HuaweiStepCount> {
    return listOf(
      HuaweiStepCount(
        uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
        startTime = data.getStartTime(TimeUnit.MILLISECONDS),
        endTime = data.getEndTime(TimeUnit.MILLISECONDS),
        count = data.getFieldValue(Field.FIELD_STEPS).asIntValue()
      )
    )
  }
}
