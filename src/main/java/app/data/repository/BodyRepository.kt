/*
 * Reads a user's body records and uploads samples through RxJava streams. A body read first
 * requests the user root resource and passes its links to the health data provider. The network
 * collection is then re-emitted, mapped into a Collection of Body, and narrowed to its first
 * entry, or fails with a NOT_FOUND error when empty. An upload ignores the returned list of
 * strings and only signals completion. Both public methods send errors through the shared error
 * mappers before returning.
 */
package app.data.repository

import app.locale.AppSchedulerProvider
import app.locale.SchedulerProvider
import app.mapping.IdentifiableMapper
import app.network.provider.BodyRepository as HealthDataRepository
import app.network.provider.RootRepository
import app.network.provider.SampleRepository
import com.fenveria.common.util.mapCompletableError
import com.fenveria.common.util.mapObservableError
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ResourceErrorType
import com.fenveria.model.Body
import com.fenveria.model.Collection
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.RootNetwork
import com.fenveria.network.model.SampleNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.Callable

internal class BodyRepository(
  private val healthDataProvider: HealthDataRepository,
  private val sampleProvider: SampleRepository,
  private val rootProvider: RootRepository,
  private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
) {

  /**
   * A getter rather than a stored stream, so each body fetch requests the root again on
   * subscription.
   */
  private val userRoot: Observable<RootNetwork>
    get() = rootProvider
      .fetchRelatedRoot("http://fenveria.com/rels#user", true)

  /**
   * Nulls are forwarded unchanged; for example, getBodyFrom sets latest to "object" and leaves to
   * as null.
   */
  private fun fetchBodies(
    latest: String? = null,
    from: String? = null,
    to: String? = null
  ): Observable<Collection<Body>> {

    return userRoot
      .flatMap {
        // The request is addressed through the root's links, so bodies are fetched only after the
        // root emits.
        healthDataProvider.fetchBodies(latest, from, to, it.links)
      }
      .flatMap(CollectionToSingle)
      .map(CollectionParser)
  }

  fun getBodyFrom(from: String): Observable<Body> {
    val bodies = fetchBodies(latest = "object", from = from)
      .flatMap(FirstBodySelector)

    return bodies.mapObservableError()
  }

  fun postSamples(samples: List<SampleNetwork>): Completable {
    // toList hands the provider a copy, so later changes to the caller's list do not reach the
    // upload.
    val completable = sampleProvider.uploadSamples(samples.toList())
      .flatMapCompletable(EmptyCompletableMapper)

    return completable.mapCompletableError()
  }

  private object FirstBodySelector : Function<Collection<Body>, Observable<Body>> {
    override fun apply(it: Collection<Body>): Observable<Body> {
      val data = it.data

      // A null list and an empty list both end in the NOT_FOUND error instead of an index failure.
      return if (data.isNullOrEmpty()) {
        Observable.error(noBodyException)
      } else {
        val callable = object : Callable<Body> {
          override fun call(): Body {
            // Runs only on subscription; a collection of three bodies yields just the first.
            return it.data[0]
          }
        }
        Observable.fromCallable(callable)
      }
    }
  }

  private object EmptyCompletableMapper : Function<List<String>, Completable> {
    override fun apply(it: List<String>): Completable {
      return Completable.complete()
    }
  }

  private object CollectionParser : Function<CollectionNetwork<BodyNetwork>, Collection<Body>> {
    override fun apply(it: CollectionNetwork<BodyNetwork>): Collection<Body> {
      // The cast is unchecked and relies on the mapper building Body elements for
      // Body::class.java.
      return IdentifiableMapper.toCollection(it, Body::class.java) as Collection<Body>
    }
  }

  private object CollectionToSingle :
    Function<CollectionNetwork<BodyNetwork>, Observable<CollectionNetwork<BodyNetwork>>> {

    private class CollectionCallable constructor(private val network: CollectionNetwork<BodyNetwork>) :
      Callable<CollectionNetwork<BodyNetwork>> {
      override fun call(): CollectionNetwork<BodyNetwork> {
        return network
      }
    }

    override fun apply(it: CollectionNetwork<BodyNetwork>): Observable<CollectionNetwork<BodyNetwork>> {
      // Wraps the same collection in a one-item Observable, so the outer flatMap passes it on
      // unchanged.
      return Observable.fromCallable(CollectionCallable(it))
    }
  }

  companion object {
    /**
     * A single instance is built once and reused for every failed lookup.
     */
    private val noBodyException =
      FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No body found"))

    private val noHealthScoreException =
      FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No Health Score found"))

    private val noWeightException =
      FenveriaSdkException(ResourceErrorType.NOT_FOUND, IllegalArgumentException("No weight found"))
  }
}
