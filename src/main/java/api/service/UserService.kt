package api.service

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

/**
 * The signed-in user, other users by id, and the user's latest health score aggregate.
 */
interface UserService {
    /** skipCache asks the server for a fresh copy instead of a cached one. */
    fun fetchUser(skipCache: Boolean = false): Single<UserModel>

    /** The same user as fetchUser. */
    fun getUser(skipCache: Boolean = false): Single<UserModel> = fetchUser(skipCache)

    /** Unknown ids are left out, so the list may be shorter than userIds. */
    fun fetchUsers(userIds: List<String?>): Single<List<UserModel>>

    fun fetchAggregateScore(): Single<AggregateScoreModel?>

    /** The subscore or component of the aggregate that belongs to the category. */
    fun fetchAggregateScoreByCategory(category: Category): Single<AggregateScoreModel?>
}
