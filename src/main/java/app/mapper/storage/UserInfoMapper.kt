/*
 * Reduces a User to the fields kept in storage: id, email, name and join time, the last stored as
 * epoch millis; a missing name or join time stays null.
 */
package app.mapper.storage

import com.fenveria.model.User
import com.fenveria.storage.model.NameEntity
import com.fenveria.storage.model.UserInfoEntity

object UserInfoMapper {
    fun toEntity(user: User): UserInfoEntity {
        return UserInfoEntity(
            id = user.id,
            email = user.email,
            name = user.name?.let {
                NameEntity(
                    displayName = it.displayName,
                    lastName = it.lastName,
                    firstName = it.firstName
                )
            },
            joinTime = user.joinTime?.time
        )
    }
}
