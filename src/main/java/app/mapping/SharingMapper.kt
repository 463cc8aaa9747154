/*
 * Converts sharing settings between network and domain form in both directions. It copies the
 * public, group and user fields and maps each subject through EntityMapper, so the subject list
 * keeps its order and size.
 */
package app.mapping

import com.fenveria.model.Sharing
import com.fenveria.network.model.SharingNetwork

internal object SharingMapper {

    fun toSharing(sharingNetwork: SharingNetwork): Sharing {
        return Sharing(
            `public` = sharingNetwork.`public`,
            group = sharingNetwork.group,
            user = sharingNetwork.user,
            subjects = sharingNetwork.subjects.map { EntityMapper.toEntity(it) })
    }

    fun toSharingNetwork(sharing: Sharing): SharingNetwork {
        return SharingNetwork(
            `public` = sharing.`public`,
            group = sharing.group,
            user = sharing.user,
            subjects = sharing.subjects.map { EntityMapper.toNetwork(it) })
    }
}
