/*
 * Converts a network comment into the domain Comment, mapping its object, creator, client and
 * subject entities, its sharing and each link, and copying text and times.
 */
package app.mapping

import com.fenveria.model.Comment
import com.fenveria.network.model.CommentNetwork

object CommentMapper {
    /**
     * All four entities and sharing are required; none is null-checked before mapping.
     */
    fun toComment(commentNetwork: CommentNetwork): Comment {
        with(commentNetwork) {
            return Comment(
                    object_ = EntityMapper.toEntity(object_),
                    creator = EntityMapper.toEntity(creator),
                    time = time,
                    id = id,
                    sharing = SharingMapper.toSharing(sharing),
                    kind = kind,
                    text = text,
                    client = EntityMapper.toEntity(client),
                    subject = EntityMapper.toEntity(subject),
                    expirationTime = expirationTime,
                    links = links.map { LinkMapper.toLink(it) },
                    modificationTime = modificationTime,
                    valid = valid
            )
        }
    }
}
