/*
 * Converts a network user into the domain User field by field, mapping each link through
 * LinkMapper and building a Name from the nested name; every other value is copied unchanged.
 */
package app.mapping

import com.fenveria.model.Name
import com.fenveria.model.User
import com.fenveria.network.model.UserNetwork

internal object UserMapper {

    fun toUser(userNetwork: UserNetwork): User {
        return User(
            id = userNetwork.id,
            links = userNetwork.links.map { LinkMapper.toLink(it) },
            email = userNetwork.email,
            name = userNetwork.name?.let { Name(it.displayName, it.lastName, it.firstName) },
            about = userNetwork.about,
            language = userNetwork.language,
            kind = userNetwork.kind,
            joinTime = userNetwork.joinTime,
            expirationTime = userNetwork.expirationTime,
            modificationTime = userNetwork.modificationTime,
            timezone = userNetwork.timezone,
            termsOfUse = userNetwork.termsOfUse,
            valid = userNetwork.valid,
            emailConfirmed = userNetwork.emailConfirmed
        )
    }
}
