package com.fenveria.network.model

/**
 * The API root resource; its links lead to every other resource.
 */
data class RootNetwork(
    val api: ApiNetwork,
    val custom: CustomNetwork,
    val links: List<LinkNetwork>,
    val platform: PlatformNetwork,
    val configuration: ConfigurationNetwork
)
