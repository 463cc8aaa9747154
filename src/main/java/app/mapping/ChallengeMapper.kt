/*
 * Converts a network challenge into the domain Challenge, with private helpers for its aggregate,
 * condition and parameter lists. toChallenge maps each nested list element by element, keeping
 * order, and delegates entities, media, links, custom settings and sharing to their own mappers.
 * Client, subject and creator are required, while custom and sharing may be null.
 */
package app.mapping

import com.fenveria.model.Aggregates
import com.fenveria.model.Challenge
import com.fenveria.model.Conditions
import com.fenveria.model.KeyValue
import com.fenveria.network.model.AggregatesNetwork
import com.fenveria.network.model.ChallengeNetwork
import com.fenveria.network.model.ConditionsNetwork
import com.fenveria.network.model.KeyValueNetwork

object ChallengeMapper {
    /**
     * Copies the participant and team operators and the field of one aggregate unchanged.
     */
    private fun toAggregates(network: AggregatesNetwork): Aggregates {
        with(network) {
            return Aggregates(
                    participantOperator = participantOperator,
                    field = field,
                    teamOperator = teamOperator
            )
        }
    }

    /**
     * Copies one condition's field and values list unchanged.
     */
    private fun toConditions(network: ConditionsNetwork): Conditions {
        with(network) {
            return Conditions(
                    values = values,
                    field = field
            )
        }
    }

    /**
     * Turns one network key-value pair into the domain KeyValue used for challenge parameters.
     */
    private fun toKeyValue(network: KeyValueNetwork): KeyValue {
        with(network) {
            return KeyValue(
                    key = key,
                    value = value
            )
        }
    }

    /**
     * An empty aggregates, conditions, media, parameters or links list yields an empty list; a
     * null custom or sharing stays null rather than failing.
     */
    fun toChallenge(challengeNetwork: ChallengeNetwork): Challenge {
        with(challengeNetwork) {
            return Challenge(
                    id = id,
                    aggregates = this.aggregates.map { toAggregates(it) },
                    conditions = this.conditions.map { toConditions(it) },
                    modificationTime = modificationTime,
                    collection = collection,
                    valid = valid,
                    client = EntityMapper.toEntity(client),
                    participantCount = participantCount,
                    teamCount = teamCount,
                    media = media.map { MediaMapper.toMedia(it) },
                    hasTeams = hasTeams,
                    subject = EntityMapper.toEntity(subject),
                    name = name,
                    creator = EntityMapper.toEntity(creator),
                    endTime = endTime,
                    description = description,
                    showTime = showTime,
                    parameters = parameters.map { toKeyValue(it) },
                    expirationTime = expirationTime,
                    kind = kind,
                    links = this.links.map { LinkMapper.toLink(it)},
                    startTime = startTime,
                    custom = custom?.let { ChallengeCustomMapper.toChallengeCustom(it) },
                    sharing = sharing?.let { SharingMapper.toSharing(it)}
            )
        }
    }
}
