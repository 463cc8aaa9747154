/*
 * Maps one Huawei body weight sample point to a weight model holding the weight and, when known,
 * the fat mass in kilograms.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import com.fenveria.connections.huaweihealthkit.model.HuaweiWeight
import com.fenveria.network.model.WeightNetwork
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.Field
import com.huawei.hms.hihealth.data.SamplePoint
import java.util.concurrent.TimeUnit

class WeightMapper : SamplePointMapper<HuaweiWeight, WeightNetwork>() {
  private val dataTypeName = DataType.DT_INSTANTANEOUS_BODY_WEIGHT.name
  override fun getSourceName(): String = dataTypeName

  override fun getDataType(): DataType = DataType.DT_INSTANTANEOUS_BODY_WEIGHT

  override fun toModels(data: SamplePoint): List<HuaweiWeight> {

    val weightKg = data.getFieldValue(Field.FIELD_BODY_WEIGHT).asFloatValue()
    // A zero fat value is treated as missing, not as a real reading.
    val bodyFatKg = data.getFieldValue(Field.FIELD_BODY_FAT).asFloatValue()

    val fatMassKg: Float? = if (bodyFatKg != 0f) {
      bodyFatKg
    } else { // no fat mass: null, or derived from the fat rate as (rate / 100 * weight)
      val fatPercentage = data.getFieldValue(Field.FIELD_BODY_FAT_RATE).asFloatValue()
      // For example, weight 80 and fat rate 25 give 25 / 100 * 80 = 20, while a zero rate leaves
      // fatMass null.
      if (fatPercentage == 0f) null else fatPercentage / 100 * weightKg
    }

    // The uuid is the start time, startTime is the sampling time, and no end time is set.
    return listOf(
      HuaweiWeight(
        uuid = data.getStartTime(TimeUnit.MILLISECONDS).toString(),
        startTime = data.getSamplingTime(TimeUnit.MILLISECONDS),
        weight = weightKg,
        fatMass = fatMassKg
      )
    )
  }
}
