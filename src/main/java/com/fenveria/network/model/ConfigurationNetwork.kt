/*
 * Server configuration from the root resource: sharing categories, languages and message
 * categories.
 */
package com.fenveria.network.model

data class ConfigurationNetwork(
    val sharingCategories: List<String>,
    val languages: List<String>,
    val messageCategories: List<String>
)
