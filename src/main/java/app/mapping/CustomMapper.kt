/*
 * Copies the network custom block's iPhone and android requirement values into a domain Custom,
 * unchanged.
 */
package app.mapping

import com.fenveria.network.model.CustomNetwork

object CustomMapper {

    fun toCustom(customNetwork: CustomNetwork) = com.fenveria.model.Custom (
        com.fenveria.model.Required (
            customNetwork.required.iPhone,
            customNetwork.required.android
        )
    )
}
