package app.catalog.repository

import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

/** Gives the signed-in user's resource. */
interface UserDataSource {
    fun getUser(): Single<UserModel>
}
