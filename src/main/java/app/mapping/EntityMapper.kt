/*
 * Maps entity references in both directions, converting each link with the matching LinkMapper
 * method so kind and id survive a round trip.
 */
package app.mapping

import com.fenveria.model.Entity
import com.fenveria.network.model.EntityNetwork

object EntityMapper {
    fun toEntity(entityNetwork: EntityNetwork): Entity =
            with(entityNetwork) {
                Entity(links = links.map { LinkMapper.toLink(it) },
                        kind = kind,
                        id = id)
            }

    fun toNetwork(entity: Entity): EntityNetwork =
            with(entity) {
                EntityNetwork(links = links.map { LinkMapper.toLinkNetwork(it) },
                        kind = kind,
                        id = id)
            }
}
