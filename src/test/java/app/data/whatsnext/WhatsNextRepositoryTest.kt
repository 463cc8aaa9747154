/*
 * Stores two catalog achievements in the test database. It then checks that the What's next query
 * returns only the one keyed whats_next.
 */
package app.data.whatsnext

import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WhatsNextRepositoryTest {

    @get:Rule
    val database = ActiveAndroidDatabase()

    @Test
    fun onlyTheStoredWhatsNextAchievementsAreObserved() {
        // Key and name are the same string, so the names read back show which keys were returned.
        listOf("whats_next", "first_run").forEach { key ->
            CatalogAchievement().apply { setKey(key); setName(key) }.save()
        }

        val achievements = WhatsNextRepository().observeWhatsNextAchievements().blockingGet()

        assertEquals(listOf("whats_next"), achievements.map { it.name })
    }
}
