/*
 * Looks up the object a comment belongs to. It fetches the API root, follows the root's comments
 * link with the comment id and deleted=true, and maps the returned collection to the object of its
 * first comment.
 */
package app.catalog.repository

import api.service.ObjectService
import app.network.paging.findLinkHref
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CommentModel
import com.ralnoto.tracker.shared.network.models.ObjectModel
import com.ralnoto.tracker.shared.network.models.RootModel
import io.reactivex.Single

class CommentFetcher : ObjectService {
    private fun fetchComments(commentId: String, commentsParams: HashMap<String, String>, rootModel: RootModel): Single<ObjectModel>? {
        val commentsUrl: String? = rootModel.links?.let { links ->
            links.findLinkHref(LinksRel.RELS_COMMENTS)
        }

        // Without a comments link this returns null instead of a Single.
        return commentsUrl?.let {
            RetrofitClientManager.getLegacyComponent().generalRetrofitService.getComments(it, commentId, commentsParams)
                .map<ObjectModel> { collection: CollectionModel<CommentModel> ->
                    firstCommentObject(collection)
                }
        }
    }

    private fun firstCommentObject(collection: CollectionModel<CommentModel>): ObjectModel? {
        // Null when data is null, the collection is empty or the first comment has no object.
        return collection.data?.firstOrNull()?.`object`
    }

    override fun fetchObject(commentId: String): Single<ObjectModel> {
        // deleted=true is sent with each lookup.
        val queryParams: HashMap<String, String> = hashMapOf("deleted" to true.toString())
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2).flatMap { fetchComments(commentId, queryParams, it) }
    }

}
