/*
 * A person's name held as display, last and first name strings.
 */
package com.fenveria.storage.model

data class NameEntity(
    val displayName: String,
    val lastName: String,
    val firstName: String
)
