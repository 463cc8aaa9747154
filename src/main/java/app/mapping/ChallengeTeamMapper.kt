/*
 * Converts a network challenge team into the domain ChallengeTeam, copying counts, rank and values
 * and mapping subject, object, sharing and links through their mappers.
 */
package app.mapping

import com.fenveria.model.ChallengeTeam
import com.fenveria.network.model.ChallengeTeamNetwork

object ChallengeTeamMapper {
    /**
     * Subject, object_ and sharing are mapped without null checks, so all three must be present on
     * the network team.
     */
    fun toChallengeTeam(challengeTeamNetwork: ChallengeTeamNetwork): ChallengeTeam {
        with(challengeTeamNetwork) {
            return ChallengeTeam(
                    id = id,
                    kind = kind,
                    subject = EntityMapper.toEntity(subject),
                    valid = valid,
                    sharing = SharingMapper.toSharing(sharing),
                    modificationTime = modificationTime,
                    object_ = EntityMapper.toEntity(object_),
                    name = name,
                    participantCount = participantCount,
                    rank = rank,
                    values = values,
                    links = links.map { LinkMapper.toLink(it) }
            )
        }
    }
}
