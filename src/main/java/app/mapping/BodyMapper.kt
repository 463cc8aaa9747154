/*
 * Builds a domain Body from a network body, parsing the birth date and mapping nested entities,
 * sharing and links through the other mappers.
 */
package app.mapping

import com.fenveria.model.Body
import com.fenveria.network.model.BodyNetwork
import java.text.ParseException

object BodyMapper {

    /**
     * A null result from DateParser.parse makes error throw IllegalStateException; the Throws
     * annotation declares ParseException to Java callers. Sharing, creator, subject and client are
     * mapped only when present and otherwise stay null.
     */
    @Throws(ParseException::class)
    fun toBody(bodyNetwork: BodyNetwork): Body =
            with(bodyNetwork) {
                Body(time = time,
                        dateOfBirth = DateParser.parse(dateOfBirth) ?: error("incorrect date of birth"),
                        sex = sex,
                        height = height,
                        sharing = sharing?.let { SharingMapper.toSharing(it) },
                        creator = creator?.let { EntityMapper.toEntity(it) },
                        links = bodyNetwork.links.map { LinkMapper.toLink(it) },
                        id = id,
                        expirationTime = expirationTime,
                        modificationTime = modificationTime,
                        subject = subject?.let { EntityMapper.toEntity(it) },
                        valid = valid,
                        client = client?.let { EntityMapper.toEntity(it) },
                        kind = kind,
                        source = source)
            }
}
