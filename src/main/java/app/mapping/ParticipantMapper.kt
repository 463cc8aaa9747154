/*
 * Builds a domain Participant from its network form.
 */
package app.mapping

import com.fenveria.network.model.ParticipantNetwork

object ParticipantMapper {

    fun toParticipant(netModel: ParticipantNetwork) = com.fenveria.model.Participant (
        netModel.id,
        netModel.kind,
        EntityMapper.toEntity(netModel.subject),
        netModel.valid,
        netModel.sharing?.let { SharingMapper.toSharing(it) },
        netModel.modificationTime,
        EntityMapper.toEntity(netModel.object_),
        netModel.joinTime,
        netModel.team?.let { EntityMapper.toEntity(it) },
        netModel.rank,
        netModel.values,
        netModel.links.map { LinkMapper.toLink(it) }
    )
}
