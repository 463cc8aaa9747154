/*
 * Looks up a tag object by id. It reads the API root (version 2), resolves the tags path from the
 * root's links, queries the tags service with the id and deleted=true, and emits the entity of the
 * first returned item.
 */
package app.catalog.repository

import api.service.ObjectRepository
import app.network.paging.findEstablishedPath
import app.network.client.RetrofitClientManager
import com.ralnoto.tracker.shared.network.models.ObjectModel
import io.reactivex.Single

class TagRepository: ObjectRepository {
    override fun fetchObject(tagId: String): Single<ObjectModel> {
         // deleted=true is sent with every lookup, whatever the id.
         val params=  hashMapOf("deleted" to "true")
        // API version
        return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2).flatMap {
            val url = it.links?.findEstablishedPath("http://fenveria.com/rels#tags")
            url?.let {
                RetrofitClientManager.getLegacyComponent().generalRetrofitService.getTags(url, tagId, params)
                    .map { collection ->
                        collection.data?.firstOrNull()?.entity
                    }
            }
        }

    }
}
