package app.domain.usecase

import app.domain.core.UseCase
import com.ralnoto.tracker.shared.features.healthscore.HealthScoreUpdateRepository
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.Observable

/**
 * Returns the repository update's Observable unchanged; no scheduling or error handling is added here.
 */
class HealthscoreUseCase(private val healthscoreUpdateRepository: HealthScoreUpdateRepository) : UseCase<UserModel> {
    override fun invoke(): Observable<UserModel> {
        return healthscoreUpdateRepository.updateHealthScoreInSharedPreferences()
    }
}
