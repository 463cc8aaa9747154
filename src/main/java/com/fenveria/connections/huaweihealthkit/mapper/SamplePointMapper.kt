/*
 * Base for mappers whose Huawei input is a SamplePoint. Each subclass names the data type it reads
 * and turns one sample into models.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import com.fenveria.connections.huaweihealthkit.model.HuaweiHealthRecord
import com.fenveria.network.model.BaseSourceNetwork
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.hihealth.data.SamplePoint

abstract class SamplePointMapper<T : HuaweiHealthRecord, K : BaseSourceNetwork>
  : HuaweiBaseMapper<T, SamplePoint, K>() {

  abstract fun getDataType(): DataType
  abstract override fun toModels(data: SamplePoint): List<T>
}
