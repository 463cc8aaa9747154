package com.ralnoto.tracker.legacy.model.db

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VitalRowsTest {

    @get:Rule
    val database = ActiveAndroidDatabase()

    @Test
    fun aRemovedWeightIsFoundByTimeAsAnUnsyncedInvalidRowAndThenDeleted() {
        DBWeight.DatumBuilder().time("2024-03-01T08:00:00Z").mass(72.5).valid(true).build()
            .apply { synced = true }
            .save()

        val stored = Select().from(DBWeight::class.java).where("Time = ?", "2024-03-01T08:00:00Z")
            .executeSingle<DBWeight>()
        assertEquals(72.5, stored.mass, 0.0)
        assertEquals("", stored.selfLink)
        stored.setValid(false).setSynced(false).save()

        ActiveAndroid.clearCache()
        val pending = Select().from(DBWeight::class.java).where("Synced = ?", false).execute<DBWeight>()
        assertEquals(1, pending.size)
        assertFalse(pending[0].valid)

        Delete().from(DBWeight::class.java).where("Time = ?", "2024-03-01T08:00:00Z").execute<DBWeight>()
        assertNull(Select().from(DBWeight::class.java).executeSingle<DBWeight>())
    }

    @Test
    fun nutritionAnswersAreSetByQuestionIdAndStoredInTheirColumns() {
        val nutrition = Nutrition.Builder().q("Q01", true).q("Q15", 0.6).self("/nutrition/1").build()
        nutrition.setSynced(false)
        nutrition.save()

        ActiveAndroid.clearCache()
        val stored = Select().from(Nutrition::class.java).where("Synced = ?", false).executeSingle<Nutrition>()
        assertTrue(stored.q01)
        assertEquals(0.6, stored.q15, 0.0)
        assertEquals("/nutrition/1", stored.self())
        assertEquals(Nutrition.Questions.Q15, Nutrition.Questions.getQuestionByName("q15"))
        assertTrue(Nutrition.Questions.Q01.limit === Nutrition.Questions.NO_LIMIT)
    }
}
