package api.service

import com.ralnoto.tracker.shared.network.models.ObjectModel
import io.reactivex.Single

/**
 * The object a tag was put on, looked up by the tag id.
 */
interface ObjectRepository {
    fun fetchObject(tagId: String): Single<ObjectModel>
}
