package api.healthscore

import android.content.SharedPreferences
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.healthscore.domain.HealthscoreMeDomainModel
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The health score the app keeps in its preferences, as streams: each emits the stored value on
 * subscription and again whenever the preferences change, until unregisterListener is called.
 */
class HealthScorePreferenceStore(private val prefs: AppPreferences) {

    private val changes = BehaviorSubject.createDefault(Unit)

    // Held here: SharedPreferences keeps its listeners only weakly.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> changes.onNext(Unit) }

    init {
        prefs.preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    /** The stored score; an empty string while none is stored. */
    val hsValue: Observable<String>
        get() = changes.map { prefs.hsValue ?: "" }.distinctUntilChanged()

    val components: Observable<Components>
        get() = changes.map {
            Components(
                body = prefs.hsValueBody?.toFloat(),
                feeling = prefs.hsValueFeelings?.toFloat(),
                lifestyle = prefs.hsValueLifestyle?.toFloat()
            )
        }.distinctUntilChanged()

    val subscores: Observable<Subscores>
        get() = changes.map { prefs.subscores }.distinctUntilChanged()

    fun observeHealthscore(): Observable<HealthscoreMeDomainModel> =
        changes.map { HealthscoreMeDomainModel(healthscore = prefs.hsValue, avatarUri = prefs.userAvatar) }
            .distinctUntilChanged()

    fun unregisterListener() {
        prefs.preferences.unregisterOnSharedPreferenceChangeListener(listener)
        changes.onComplete()
    }

    val isHealthscoreValidFlag: Observable<Boolean>
        get() = changes.map { prefs.isHsValid }.distinctUntilChanged()

    val isHealthscoreLockedObservable: Observable<Boolean>
        get() = changes.map { prefs.isHsLocked }.distinctUntilChanged()
}
