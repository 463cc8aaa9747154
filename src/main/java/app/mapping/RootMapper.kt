/*
 * Assembles the domain Root from the network root response section by section: api version, custom
 * requirements through CustomMapper, links, platform and configuration.
 */
package app.mapping

import com.fenveria.network.model.ApiNetwork
import com.fenveria.network.model.ConfigurationNetwork
import com.fenveria.network.model.PlatformNetwork
import com.fenveria.network.model.RootNetwork

object RootMapper {

    /**
     * Each section is handed to a converter that takes a non-null argument, so no section is
     * treated as optional here.
     */
    fun toRoot(rootNetwork: RootNetwork) = com.fenveria.model.Root(
        toApi(rootNetwork.api),
        CustomMapper.toCustom(rootNetwork.custom),
        rootNetwork.links.map { LinkMapper.toLink(it) },
        toPlatform(rootNetwork.platform),
        toConfiguration(rootNetwork.configuration)
    )

    /**
     * The api section contributes only its version.
     */
    private fun toApi(apiNetwork: ApiNetwork) = com.fenveria.model.Api(
        apiNetwork.version
    )

    private fun toPlatform(platformNetwork: PlatformNetwork) = com.fenveria.model.Platform(
        platformNetwork.version,
        platformNetwork.name
    )

    /**
     * The three configuration lists are passed on as they are, without per-item conversion.
     */
    private fun toConfiguration(configurationNetwork: ConfigurationNetwork) = com.fenveria.model.Configuration(
        configurationNetwork.sharingCategories,
        configurationNetwork.languages,
        configurationNetwork.messageCategories
    )
}
