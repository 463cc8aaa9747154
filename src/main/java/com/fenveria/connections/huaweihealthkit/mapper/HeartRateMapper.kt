/*
 * Converts one Huawei instantaneous heart rate sample point into a single heart rate model. The
 * same data type serves as the source name and as the type the sample mapper requires.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import com.fenveria.connections.huaweihealthkit.model.HuaweiHeartRate
import com.fenveria.network.model.HeartRateNetwork
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class HeartRateMapper : SamplePointMapper<HuaweiHeartRate, HeartRateNetwork>() {
  private val dataTypeName = DataType.DT_INSTANTANEOUS_HEART_RATE.name
  override fun getSourceName(): String = dataTypeName

  override fun getDataType(): DataType = DataType.DT_INSTANTANEOUS_HEART_RATE

  /**
   * The uuid is the start time in milliseconds as text, while startTime comes from the sampling
   * time. Two samples that start in the same millisecond get the same uuid.
   */
  override fun toModels(data: SamplePoint): List<HuaweiHeartRate> {
    return listOf(
      HuaweiHeartRate(
        uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
        startTime = data.getSamplingTime(TimeUnit.MILLISECONDS),
        endTime = data.getEndTime(TimeUnit.MILLISECONDS),
        heartRate = data.getFieldValue(Field.FIELD_BPM).asFloatValue()
      )
    )
  }
}
