/*
 * Loads the tracker service catalog and the user's connections over the network by following
 * links. Services go root, then catalog link, then services link filtered to the tracker category.
 * Connections go user, then connections link, then any further pages. Each getter builds a new
 * Single on every access. A helper returns null when its link is missing, and RxJava's flatMap
 * turns a null source into an error.
 */
package com.ralnoto.tracker.shared.features.trackers.repository.datasource

import app.network.client.RetrofitClientManager
import app.catalog.repository.UserNetworkDataSource
import app.network.paging.findLinkHref
import app.network.paging.paginateCollection

import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.ServiceModel
import com.ralnoto.tracker.shared.network.models.UserModel

import io.reactivex.Single

class TrackersDataSource : TrackersSource {

  override val services: Single<CollectionModel<ServiceModel>>
    get() {
      // The chain runs in order: root, then catalog, then services. Each step needs a link from
      // the one before it.
      return RetrofitClientManager.getLegacyComponent().rootService.getRoot(2)
        .flatMap { fetchCatalog(it) }
        .flatMap { fetchServices(it) }
    }

  override val connections: Single<CollectionModel<ConnectionModel>>
    get() {
      // Asks for up to 250 connections in the first request; later pages come through pagination.
      val params = mapOf("limit" to "250")
      val first = UserNetworkDataSource()
        .getUser()
        .flatMap { user: UserModel -> fetchConnections(params, user) }

      // Each further page is fetched through getUserConnections with only the link, so the limit
      // is not sent again.
      return first.paginateCollection { link: String ->
        RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUserConnections(link)
      }
    }

  private fun fetchCatalog(rootModel: RootModel): Single<CatalogRootModel>? {
    val href = rootModel.links?.findLinkHref("http://fenveria.com/rels#catalog")
    return if (href != null) {
      RetrofitClientManager.getLegacyComponent().catalogService.getCatalogRoot(href)
    } else {
      null
    }
  }

  private fun fetchServices(catalogRootModel: CatalogRootModel): Single<CollectionModel<ServiceModel>>? {
    // Asks only for services in the tracker category, up to 250 at once.
    val params = hashMapOf(
      "categories" to "tracker",
      "limit" to "250"
    )
    val href = catalogRootModel.links?.findLinkHref("http://fenveria.com/rels#catservices")
    return if (href != null) {
      RetrofitClientManager.getLegacyComponent().catalogService.getServices(href, params)
    } else {
      null
    }
  }

  private fun fetchConnections(
    params: Map<String, String>,
    userModel: UserModel
  ): Single<CollectionModel<ConnectionModel>>? {
    val href = userModel.links?.findLinkHref("http://fenveria.com/rels#connections")
    return if (href != null) {
      RetrofitClientManager.getLegacyComponent().generalRetrofitService.getUserConnections(href, params)
    } else {
      null
    }
  }
}
