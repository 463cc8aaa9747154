/*
 * Declares where the current user's avatar link comes from, as one asynchronous value.
 */
package app.avatar.domain

import io.reactivex.Single

interface AvatarRepository {
    fun getAvatarHref(): Single<String>
}
