/*
 * Converts links between network and domain forms in both directions, copying rel and href
 * unchanged.
 */
package app.mapping

import com.fenveria.network.model.LinkNetwork

object LinkMapper {

    fun toLink(link: LinkNetwork) = com.fenveria.model.Link(
        link.rel,
        link.href
    )

    fun toLinkNetwork(link: com.fenveria.model.Link) = LinkNetwork(
        link.rel,
        link.href
    )
}
