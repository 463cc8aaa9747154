/*
 * Holds the wheel's folded flag, stored through AppPreferences, and republishes it to observers.
 * The subject is seeded with the stored value. Because the repository registers itself as a
 * preference listener when built, a change under the WHEEL_FOLDED key reaches observers through
 * onSharedPreferenceChanged, not directly from setWheelFolded.
 */
package com.ralnoto.tracker.shared.features.healthscore

import android.content.SharedPreferences
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.wheel.domain.WheelFoldedProvider
import io.reactivex.subjects.BehaviorSubject

class WheelUiStateRepository(
    private val sharedPreferencesManager: AppPreferences
) : WheelFoldedProvider, SharedPreferences.OnSharedPreferenceChangeListener {

    private val wheelFoldedSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault(sharedPreferencesManager.isWheelFolded())

    init {
        sharedPreferencesManager.getPreferences().registerOnSharedPreferenceChangeListener(this)
    }

    override fun observeWheelFolded(): BehaviorSubject<Boolean> = wheelFoldedSubject

    /**
     * Only writes the preference; observers see the new value once the listener callback fires.
     */
    fun setWheelFolded(value: Boolean) {
        sharedPreferencesManager.setWheelFolded(value)
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        when (key) {
            "WHEEL_FOLDED" -> {
                wheelFoldedSubject.onNext(sharedPreferencesManager.isWheelFolded())
            }
        }
    }
}
