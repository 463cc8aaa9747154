/*
 * Converts network models to domain models by choosing a mapper from a requested domain class
 * rather than from the network object's own runtime type. toIdentifiable converts a single item,
 * and toCollection applies the same choice to every item of a collection and also converts its
 * links. The caller must pass a network object whose type matches the class. A mismatch fails with
 * a ClassCastException at the cast, and an unlisted class throws IllegalArgumentException.
 */
package app.mapping

import com.fenveria.network.model.ActivityNetwork
import com.fenveria.network.model.AnamnesisNetwork
import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.ChallengeNetwork
import com.fenveria.network.model.ChallengeTeamNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.CommentNetwork
import com.fenveria.network.model.MediaNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.ParticipantNetwork
import com.fenveria.network.model.UserNetwork
import com.fenveria.network.model.WeightNetwork

object IdentifiableMapper {

    fun toIdentifiable(netModel: BaseNetwork, type: Class<out com.fenveria.model.Identifiable>): com.fenveria.model.Identifiable {
        // The when compares Class objects by equality, so only the exact listed classes match; a
        // subclass of a listed domain type falls through to the else branch.
        return when (type) {
            com.fenveria.model.User::class.java -> UserMapper.toUser(netModel as UserNetwork)
            com.fenveria.model.Body::class.java -> BodyMapper.toBody(netModel as BodyNetwork)
            com.fenveria.model.Challenge::class.java -> ChallengeMapper.toChallenge(netModel as ChallengeNetwork)
            com.fenveria.model.ChallengeTeam::class.java -> ChallengeTeamMapper.toChallengeTeam(netModel as ChallengeTeamNetwork)
            com.fenveria.model.Comment::class.java -> CommentMapper.toComment(netModel as CommentNetwork)
            com.fenveria.model.Media::class.java -> MediaMapper.toMedia(netModel as MediaNetwork)
            com.fenveria.model.Participant::class.java -> ParticipantMapper.toParticipant(netModel as ParticipantNetwork)
            // Activity, Move and Weight are missing from this list, so passing them here throws
            // IllegalArgumentException, though toCollection accepts them.
            com.fenveria.model.Anamnesis::class.java -> AnamnesisMapper.toAnamnesis(netModel as AnamnesisNetwork)
            else -> throw java.lang.IllegalArgumentException("Class $type not accepted as argument")
        }
    }

    /**
     * An empty data list never runs the lambda, so an unsupported class yields an empty collection
     * instead of an exception; it only throws once at least one item is present.
     */
    fun <T : BaseNetwork, R : com.fenveria.model.Identifiable> toCollection(collection: CollectionNetwork<T>, type: Class<out R>): com.fenveria.model.Collection<in R> =
        com.fenveria.model.Collection(
            collection.data.map {
                // The class check repeats for each element, and the first element whose network
                // type does not fit the cast aborts the whole mapping with a ClassCastException.
                when (type) {
                    com.fenveria.model.User::class.java -> UserMapper.toUser(it as UserNetwork)
                    com.fenveria.model.Body::class.java -> BodyMapper.toBody(it as BodyNetwork)
                    com.fenveria.model.Challenge::class.java -> ChallengeMapper.toChallenge(it as ChallengeNetwork)
                    com.fenveria.model.ChallengeTeam::class.java -> ChallengeTeamMapper.toChallengeTeam(it as ChallengeTeamNetwork)
                    com.fenveria.model.Comment::class.java -> CommentMapper.toComment(it as CommentNetwork)
                    com.fenveria.model.Media::class.java -> MediaMapper.toMedia(it as MediaNetwork)
                    com.fenveria.model.Participant::class.java -> ParticipantMapper.toParticipant(it as ParticipantNetwork)
                    com.fenveria.model.Activity::class.java -> ActivityMapper.toActivity(it as ActivityNetwork)
                    com.fenveria.model.Move::class.java -> MoveMapper.toMove(it as MoveNetwork)
                    com.fenveria.model.Anamnesis::class.java -> AnamnesisMapper.toAnamnesis(it as AnamnesisNetwork)
                    com.fenveria.model.Weight::class.java -> WeightMapper.toWeight(it as WeightNetwork)
                    else -> throw java.lang.IllegalArgumentException("Class $type not accepted as argument")
                }
            },
            collection.links.map { LinkMapper.toLink(it) }
        )
}
