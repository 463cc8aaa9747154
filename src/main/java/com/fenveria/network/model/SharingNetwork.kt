/*
 * Who a resource is shared with: public, group and user flags and a subject list.
 */
package com.fenveria.network.model

data class SharingNetwork(
    val `public`: Boolean?,
    val group: Boolean?,
    val user: Boolean?,
    val subjects: List<EntityNetwork>
)
