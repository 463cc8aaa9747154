package com.ralnoto.tracker.legacy.model.beans

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ralnoto.tracker.legacy.rx.LinkUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegacyBeansJsonTest {

    private val gson = Gson()

    private val challengeJson = """
        {"id":"c1","name":"Spring walk","collection":"media","endTime":"2024-05-01T10:00:00Z",
         "participantCount":12,
         "sharing":{"public":true,"group":false},
         "custom":{"hideParticipantRanks":true},
         "links":[{"rel":"self","href":"https://api.service.example/challenges/c1"},
                  {"rel":"http://fenveria.com/rels#comments","href":"https://api.service.example/comments?c=1"}],
         "media":[{"id":"m1","type":"contest","formats":[{"type":"thumbnail","href":"t1"},{"type":"image","href":"i1"}]},
                  {"id":"m2","type":"social","formats":[{"type":"image","href":"i2"}]}]}
    """.trimIndent()

    @Test
    fun readsAChallengeAndItsLinksFromJson() {
        val challenge = gson.fromJson(challengeJson, SocialChallenge::class.java)

        assertEquals("Spring walk", challenge.name)
        assertEquals(12, challenge.participantCount)
        assertTrue(challenge.sharing.thePublic)
        assertTrue(challenge.custom.isHideParticipantRanks())
        assertTrue(challenge.isPhotoChallenge())
        assertFalse(challenge.isQuizChallenge())
        assertEquals("https://api.service.example/comments?c=1",
            LinkUtils.findHref(challenge.links, "http://fenveria.com/rels#comments"))
    }

    @Test
    fun writesSharingWithTheServersFieldName() {
        val sharing = Sharing.Builder().thePublic(true).group(false).build()

        val json = JsonParser.parseString(gson.toJson(sharing)).asJsonObject

        assertTrue(json.get("public").asBoolean)
        assertFalse(json.has("thePublic"))
    }

    @Test
    fun picksFormatsAndMediaByType() {
        val media = gson.fromJson(challengeJson, SocialChallenge::class.java).media

        assertEquals("i1", Format.getFormatByTypeSafely(media, Format.Type.IMAGE).href)
        assertEquals(listOf("m1"), Format.filterMediasByType(media, "contest").map { it.id })
        assertEquals(listOf("m1"), Format.removeSocialMedia(media).map { it.id })
        assertNull(Format.getFormatByTypeSafely(media, Format.Type.SOURCE))
        assertEquals(ObjectKind.UNKNOWN, ObjectKind.fromString("nothing"))
        assertEquals(ObjectKind.MEDIUM, ObjectKind.fromString("medium"))
    }

    @Test
    fun ordersChallengesByEndTimeThenNameIgnoringCase() {
        fun challenge(name: String, end: String) = SocialChallenge.Builder().name(name).endTime(end).build()
        val list = listOf(
            challenge("beta", "2024-05-02T00:00:00Z"),
            challenge("Zeta", "2024-05-01T00:00:00Z"),
            challenge("alpha", "2024-05-01T00:00:00Z"),
        )

        val sorted = list.sortedWith(SocialChallenge.EndDateNameComparator())

        assertEquals(listOf("alpha", "Zeta", "beta"), sorted.map { it.name })
    }
}
