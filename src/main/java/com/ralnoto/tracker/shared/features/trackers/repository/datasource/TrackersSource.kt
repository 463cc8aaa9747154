/*
 * Source of the service catalog and the user's connection collections, each exposed as an RxJava
 * Single for the repository to combine.
 */
package com.ralnoto.tracker.shared.features.trackers.repository.datasource

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.ServiceModel

import io.reactivex.Single

interface TrackersSource {
  val services: Single<CollectionModel<ServiceModel>>
  val connections: Single<CollectionModel<ConnectionModel>>
}
