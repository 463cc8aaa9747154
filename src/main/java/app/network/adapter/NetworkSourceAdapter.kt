package app.network.adapter

import app.sync.entity.UuidTimedEntity
import com.fenveria.network.model.BaseSourceNetwork

abstract class NetworkSourceAdapter<
    ExternalDataModel : UuidTimedEntity,
    ExternalDataType,
    BaseSourceNetworkType : BaseSourceNetwork
    > {

    // Subclasses supply the name of their source as a plain string.
    abstract fun getSourceName(): String

    // The models one external record holds (a record can hold none or several).
    abstract fun toModels(data: ExternalDataType): List<ExternalDataModel>
}
