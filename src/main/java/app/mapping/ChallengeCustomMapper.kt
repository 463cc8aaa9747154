/*
 * Copies the single hideParticipantRanks setting from a network challenge customization into the
 * domain ChallengeCustom.
 */
package app.mapping

import com.fenveria.model.ChallengeCustom
import com.fenveria.network.model.ChallengeCustomNetwork

object ChallengeCustomMapper {
    fun toChallengeCustom(customNetwork: ChallengeCustomNetwork): ChallengeCustom =
            with(customNetwork) {
                ChallengeCustom(hideParticipantRanks = hideParticipantRanks)
            }
}
