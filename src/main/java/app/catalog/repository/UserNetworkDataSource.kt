/*
 * Makes two calls in a row: the API root is fetched first, then the user resource at the href that
 * root lists, both through the legacy component's Retrofit services.
 */
package app.catalog.repository

import app.network.client.RetrofitClientManager
import app.network.paging.findLinkHref
import com.ralnoto.tracker.legacy.rx.LinkUrl
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Single

/** Reads the user by following the "user" link of the API root. */
class UserNetworkDataSource : UserDataSource {
    override fun getUser(): Single<UserModel> {
        val services = RetrofitClientManager.getLegacyComponent()
        // If no relative href comes out, the NullPointerException thrown inside flatMap fails the
        // returned Single rather than escaping to the caller.
        return services.rootService.getRoot(2).flatMap { root ->
            val userHref = LinkUrl.toRelativeUrl(root.links?.findLinkHref("http://fenveria.com/rels#user"))
                ?: throw NullPointerException("User link is null")
            services.generalRetrofitService.getUser(userHref)
        }
    }
}
