/*
 * Converts a network weight record into the domain Weight. Subject, creator and client go through
 * EntityMapper, links go through LinkMapper and sharing goes through SharingMapper, while times,
 * mass, fat mass and the remaining values are copied as they are. The three entity fields are
 * mapped without any null check.
 */
package app.mapping

import com.fenveria.model.Weight
import com.fenveria.network.model.WeightNetwork

internal object WeightMapper {

    fun toWeight(weightNetwork: WeightNetwork): Weight {
        return Weight(
            time = weightNetwork.time,
            modificationTime = weightNetwork.modificationTime,
            subject = weightNetwork.subject.let { EntityMapper.toEntity(it) },
            kind = weightNetwork.kind,
            id = weightNetwork.id,
            links = weightNetwork.links.map { LinkMapper.toLink(it) },
            creator = weightNetwork.creator.let { EntityMapper.toEntity(it) },
            mass = weightNetwork.mass,
            fatMass = weightNetwork.fatMass,
            client = weightNetwork.client.let { EntityMapper.toEntity(it) },
            valid = weightNetwork.valid,
            expirationTime = weightNetwork.expirationTime,
            sharing = SharingMapper.toSharing(weightNetwork.sharing),
            source = weightNetwork.source
        )
    }
}
