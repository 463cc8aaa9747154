/*
 * A user's display, first and last names, all non-null strings.
 */
package com.fenveria.model

data class Name(val displayName: String, val lastName: String, val firstName: String)
