package com.ralnoto.tracker.legacy.features.challenges.template.db

import android.app.Application
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChallengeTemplateDBTest {

    @get:Rule
    val database = ActiveAndroidDatabase()

    @Test
    fun templatesAreStoredAndListedNewestModificationFirst() {
        ChallengeTemplateDB().apply {
            fenveriaId = "t1"; name = "Steps"; collection = "moves"; hasTeams = true; valid = true; version = 2
            modificationTime = "2024-01-01T00:00:00Z"
        }.saveWithoutNotifyingContentResolver()
        ChallengeTemplateDB().apply {
            fenveriaId = "t2"; name = "Sleep"; modificationTime = "2024-02-01T00:00:00Z"
        }.saveWithoutNotifyingContentResolver()
        ActiveAndroid.clearCache()

        val stored = Select().from(ChallengeTemplateDB::class.java).orderBy("ModificationTime DESC")
            .execute<ChallengeTemplateDB>()
        assertEquals(listOf("t2", "t1"), stored.map { it.fenveriaId })
        assertTrue(stored[1].hasTeams)
        assertEquals(2, stored[1].version)
        assertEquals("moves", stored[1].collection)
    }
}
