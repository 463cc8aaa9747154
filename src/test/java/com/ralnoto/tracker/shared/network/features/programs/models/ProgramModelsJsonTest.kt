package com.ralnoto.tracker.shared.network.features.programs.models

import android.app.Application
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgramModelsJsonTest {

    private val gson = Gson()

    @Test
    fun readsASessionWithItsProgrammeAndMedia() {
        val session = gson.fromJson(
            """{"id":"s1","name":"Yoga","status":"ready","icon":"video","uri":"yoga-1",
               "endTime":"2024-05-01T10:00:00Z","object":{"id":"p1","kind":"program"},
               "media":[{"type":"header","formats":[{"type":"image","href":"h1"}]}]}""",
            ProgramSessionModel::class.java
        )

        assertEquals("p1", session.`object`.id)
        assertEquals("video", session.icon)
        assertEquals("h1", session.media?.single()?.formats?.single()?.href)
    }

    @Test
    fun readsTheSessionAParticipantTookUp() {
        val participant = gson.fromJson(
            """{"id":"pp1","object":{"id":"p1","kind":"program"},"programSession":{"id":"s1","kind":"programsession"}}""",
            ProgramParticipantModel::class.java
        )

        assertEquals("s1", participant.programSession?.id)
        assertEquals("p1", participant.`object`?.id)
    }
}
