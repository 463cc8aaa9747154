package api.service

import com.ralnoto.tracker.shared.network.models.ObjectModel
import io.reactivex.Single

/**
 * The object a comment was written on, looked up by the comment id.
 */
interface ObjectService {
    fun fetchObject(commentId: String): Single<ObjectModel>
}
