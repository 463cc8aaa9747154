/*
 * Passes workout uploads, move updates and location uploads to a MoveRepository and returns its Rx
 * streams unchanged. The repository is resolved once, on first access to this object, through
 * DefaultContextProvider's Koin rather than SdkContext, so that container must be ready by then.
 */
package app.extradata

import app.data.repository.MoveRepository
import com.fenveria.core.di.DefaultContextProvider
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.model.Location
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.model.Workout
import io.reactivex.Completable
import io.reactivex.Observable

object WorkoutService {
    private val workoutApi: MoveRepository = DefaultContextProvider.getKoin().get(MoveRepository::class, null, null)

    /**
     * overwriteWorkoutWithSameId defaults to false and is passed on as given.
     */
    fun uploadWorkout(workout: Workout, overwriteWorkoutWithSameId: Boolean = false): Observable<Move> {
        return workoutApi.uploadWorkout(workout, overwriteWorkoutWithSameId)
    }

    @Throws(FenveriaSdkException::class)
    fun updateMove(move: Move, newData: MoveToUpload, isOverlappingEnabled: Boolean): Observable<Move> {
        return workoutApi.updateMove(move, newData, isOverlappingEnabled)
    }

    fun uploadLocations(locations: List<Location>): Completable {
        return workoutApi.uploadLocations(locations)
    }

}
