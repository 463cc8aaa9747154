/*
 * Narrows the network adapter for Huawei mappers, so models must be Huawei health records and
 * outputs source network models.
 */
package com.fenveria.connections.huaweihealthkit.mapper

import app.network.adapter.NetworkSourceAdapter
import com.fenveria.connections.huaweihealthkit.model.HuaweiHealthRecord
import com.fenveria.network.model.BaseSourceNetwork

abstract class HuaweiBaseMapper<T : HuaweiHealthRecord, HuaweiDataType, K : BaseSourceNetwork>
  : NetworkSourceAdapter<T, HuaweiDataType, K>()
