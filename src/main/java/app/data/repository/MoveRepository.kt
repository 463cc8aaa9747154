/*
 * Sends move updates, workout uploads and location samples to the network providers, and turns
 * their replies into model types. Each call first builds a network request with LinkMapper,
 * MoveMapper or LocationSampleNetwork. It then hands the request to the workout provider or the
 * sample provider. The reply is mapped through a shared Function instance, and errors are
 * converted with mapObservableError or mapCompletableError.
 */
package app.data.repository

import app.locale.AppSchedulerProvider
import app.locale.SchedulerProvider
import app.locale.findHrefOrEmpty
import app.mapping.LinkMapper
import app.mapping.MoveMapper
import app.network.provider.SampleRepository
import com.fenveria.common.util.mapCompletableError
import com.fenveria.common.util.mapObservableError
import com.fenveria.core.di.SdkContext
import com.fenveria.model.Location
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.model.Workout
import com.fenveria.network.model.LocationSampleNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.storage.AppInfoHolder
import io.reactivex.Observable
import io.reactivex.Completable
import io.reactivex.functions.Function
import java.util.Date

class MoveRepository(
    private val workoutProvider: app.network.provider.MoveRepository,
    private val sampleProvider: SampleRepository,
    private val schedulerProvider: SchedulerProvider = AppSchedulerProvider()
) {
    /**
     * This is read from the SDK context when the repository is constructed, so SdkContext must
     * already hold a UserRepository by then.
     */
    private val userRepository: UserRepository = SdkContext.getContext().get<UserRepository>()

    /**
     * The request goes to the href of the move's link with rel "self", found after each link is
     * converted to its network form. The force flag is passed to the provider unchanged.
     */
    fun updateMove(move: Move, update: MoveToUpload, force: Boolean): Observable<Move> =
        workoutProvider.postMove(
            move.links.map { LinkMapper.toLinkNetwork(it) }.findHrefOrEmpty("self"),
            MoveMapper.toMoveToUploadNetwork(update),
            force
        )
            .map(MoveNetworkMapper.instance)
            .mapObservableError()

    /**
     * All locations go up in a single provider call. The list of strings the provider emits is
     * ignored, so the Completable only reports success or the mapped error.
     */
    fun uploadLocations(locations: List<Location>): Completable =
        sampleProvider.uploadSamples(
            locations.map {
                // Each location becomes one "upsert" sample of type "location". For example, a
                // location with id 7 gets the sample id "7", and its millisecond time is wrapped
                // in a Date.
                LocationSampleNetwork(
                    "upsert",
                    "location",
                    it.id.toString(),
                    AppInfoHolder.getAppInfo().appName,
                    Date(it.time),
                    latitude = it.lat,
                    longitude = it.lng,
                    altitude = it.altitude,
                    accuracy = it.accuracy
                )
            }.toMutableList()
        )
            .flatMapCompletable(SampleUploadCompleter.instance)
            .mapCompletableError()

    /**
     * The upload body is tagged with the current app name from AppInfoHolder. The move the server
     * returns is converted back with MoveMapper.toMove.
     */
    fun uploadWorkout(workout: Workout, force: Boolean): Observable<Move> =
        workoutProvider
            .uploadWorkout(
                MoveMapper.workoutToMoveToUploadNetwork(
                    workout,
                    AppInfoHolder.getAppInfo().appName
                ),
                force
            )
            .map(WorkoutMoveMapper.instance)
            .mapObservableError()

    /**
     * This does the same conversion as MoveNetworkMapper, and its single shared instance is reused
     * on every call.
     */
    private class WorkoutMoveMapper : Function<MoveNetwork, Move> {
        override fun apply(it: MoveNetwork): Move = MoveMapper.toMove(it)

        companion object {
            val instance = WorkoutMoveMapper()
        }
    }

    private class MoveNetworkMapper : Function<MoveNetwork, Move> {
        override fun apply(it: MoveNetwork): Move = MoveMapper.toMove(it)

        companion object {
            val instance = MoveNetworkMapper()
        }
    }

    /**
     * Any reply becomes an already completed Completable, so only the upstream upload can fail.
     */
    private class SampleUploadCompleter : Function<List<String>, Completable> {
        override fun apply(it: List<String>): Completable = Completable.complete()

        companion object {
            val instance = SampleUploadCompleter()
        }
    }
}
