/*
 * Builds the list of connected trackers by zipping the user's connections with the service catalog
 * and keeping each connected entry whose service key matches a catalog service. When the sign-in
 * client is present and connected and the setting is enabled, one more tracker is appended from
 * string resources and the value of getRetryDelay. The result subscribes on the IO scheduler.
 */
package com.ralnoto.tracker.shared.features.trackers.repository

import android.content.Context

import app.domain.model.DomainModelCollection

import com.mitefen.R
import com.ralnoto.tracker.legacy.Settings2
import com.ralnoto.tracker.legacy.signin.SignInClient
import com.ralnoto.tracker.legacy.utils.DateUtil
import com.ralnoto.tracker.shared.features.trackers.repository.datasource.TrackersSource
import com.ralnoto.tracker.shared.features.trackers.summary.TrackersRepository
import com.ralnoto.tracker.shared.features.trackers.summary.domain.models.TrackerConnectionDomainModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.ServiceModel

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import java.util.Date

class TrackersRepositoryImpl(
  private val appContext: Context,
  private val trackersDataSource: TrackersSource,
  private val shealthConnector: SignInClient?
) : TrackersRepository {

  override fun getConnectedTrackers(): Single<DomainModelCollection> {
      var observable = combineConnectionsAndServices(
        trackersDataSource.connections,
        trackersDataSource.services
      )
      // Checked once when the method is called, not on subscription; a null connector skips the
      // extra tracker.
      if (shealthConnector?.isConnected() == true && Settings2.isShealthEnabled()) {
        observable = observable.map { appendShealthTracker(it) }
      }
      // Both sources are subscribed on the IO scheduler, so callers need not pick a thread for the
      // network work.
      return observable.subscribeOn(Schedulers.io())
    }

  private fun combineConnectionsAndServices(
    connectionCollectionO: Single<CollectionModel<ConnectionModel>>,
    serviceCollectionO: Single<CollectionModel<ServiceModel>>
  ): Single<DomainModelCollection> {
    // Pairs each connected tracker with its service from the catalog
    val combineFunc =
      BiFunction<CollectionModel<ConnectionModel>, CollectionModel<ServiceModel>, DomainModelCollection> { connectionCollection, serviceCollection ->
        val serviceConnections = connectionCollection.data
          ?.filterNotNull()
          ?.filter { it.isConnected }
          ?.mapNotNull { connection ->
            val service =
              serviceCollection.data?.firstOrNull { it?.key == connection.serviceKey }
            // A connection with no matching service is dropped. A null service element can match a
            // null key, but it is still dropped here. A service with a null key can match a
            // connection whose key is also null.
            if (service != null) {
              TrackerConnectionDomainModel(
                service.key ?: "",
                service.name ?: "",
                connection.transmissionTime ?: ""
              )
            } else {
              null
            }
          } ?: emptyList()

        // An absent connection list gives an empty collection rather than an error.
        DomainModelCollection(serviceConnections)
      }

    // Waits for both Singles to succeed; an error from either one fails the whole result.
    return connectionCollectionO.zipWith(
      serviceCollectionO,
      combineFunc
    )
  }

  private fun appendShealthTracker(collection: DomainModelCollection): DomainModelCollection {
    val key = appContext.getString(R.string.shealth_key)
    val name = appContext.getString(R.string.shealth_name)
    // The !! holds because this runs only through the map added after the non-null check in
    // getConnectedTrackers.
    val lastSyncTimestampMs = shealthConnector!!.getRetryDelay()
    // 0 means no sync has been stored yet; an empty time shows as no data, not as 1 Jan 1970.
    val timestamp = if (lastSyncTimestampMs == 0L) "" else DateUtil.formatUtc(Date(lastSyncTimestampMs))
    // The extra tracker always goes last, after the catalog-matched entries.
    return DomainModelCollection(*collection.items.toTypedArray(), TrackerConnectionDomainModel(key, name, timestamp))
  }
}
