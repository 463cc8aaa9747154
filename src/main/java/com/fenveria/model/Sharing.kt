/*
 * Who a resource is shared with; public is backquoted because it is a Kotlin modifier.
 */
package com.fenveria.model

data class Sharing(
    val `public`: Boolean?,
    val group: Boolean?,
    val user: Boolean?,
    val subjects: List<Entity>
)
