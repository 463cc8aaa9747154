/*
 * Builds a domain Media from its network form. Entity, sharing and link fields go through their
 * own mappers, and formats are converted locally by toFormat.
 */
package app.mapping

import com.fenveria.network.model.FormatNetwork
import com.fenveria.network.model.MediaNetwork

object MediaMapper {

    fun toMedia(mediaNetwork: MediaNetwork) = com.fenveria.model.Media(
        mediaNetwork.id,
        mediaNetwork.expirationTime,
        mediaNetwork.modificationTime,
        EntityMapper.toEntity(mediaNetwork.object_),
        mediaNetwork.type,
        mediaNetwork.time,
        EntityMapper.toEntity(mediaNetwork.creator),
        mediaNetwork.links.map { LinkMapper.toLink(it) },
        mediaNetwork.valid,
        EntityMapper.toEntity(mediaNetwork.client),
        SharingMapper.toSharing(mediaNetwork.sharing),
        mediaNetwork.kind,
        mediaNetwork.formats?.map { toFormat(it) },
        EntityMapper.toEntity(mediaNetwork.subject)
    )

    /**
     * Arguments are positional, so width, contentType, type, href and height must stay in the
     * order the Format constructor expects.
     */
    private fun toFormat(formatNetwork: FormatNetwork) = com.fenveria.model.Format(
        formatNetwork.width,
        formatNetwork.contentType,
        formatNetwork.type,
        formatNetwork.href,
        formatNetwork.height
    )
}
