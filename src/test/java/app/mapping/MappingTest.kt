/*
 * Plain JUnit tests of network-to-domain mappers: user collections keep order and links, a single
 * Activity is refused, body dates of birth are parsed, and workout uploads are built.
 */
package app.mapping

import com.fenveria.model.Activity
import com.fenveria.model.Segment
import com.fenveria.model.User
import com.fenveria.model.Workout
import com.fenveria.network.model.BodyNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.LinkNetwork
import com.fenveria.network.model.UserNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class MappingTest {

    /**
     * A minimal user with one self link; the positional arguments follow UserNetwork's
     * constructor, most of them null.
     */
    private fun user(id: String) = UserNetwork(
        id, listOf(LinkNetwork("self", "https://api/users/$id")), null,
        UserNetwork.NameNetwork("D", "L", "F"), null, null, "user", Date(5), null, null, null, null, null, null
    )

    @Test
    fun collectionOfUsersKeepsOrderAndLinks() {
        // User::class.java chooses the domain type each item is mapped to.
        val collection = IdentifiableMapper.toCollection(
            CollectionNetwork(listOf(user("1"), user("2")), listOf(LinkNetwork("next", "https://api/users?page=2"))),
            User::class.java
        )
        // Items keep the order of the network list.
        assertEquals(listOf("1", "2"), collection.data.map { (it as User).id })
        assertEquals("D", (collection.data[0] as User).name?.displayName)
        assertEquals("https://api/users?page=2", collection.links.single().href)
        // Mapping a link back gives an equal LinkNetwork, so the round trip keeps rel and href.
        assertEquals(LinkNetwork("self", "https://api/users/1"), LinkMapper.toLinkNetwork((collection.data[0] as User).links[0]))
    }

    @Test(expected = IllegalArgumentException::class)
    fun singleActivityIsNotAcceptedOutsideACollection() {
        // Mapping a single item to Activity must throw IllegalArgumentException.
        IdentifiableMapper.toIdentifiable(user("1"), Activity::class.java)
    }

    @Test
    fun bodyDateOfBirthIsReadAsADayInUtcAndABadOneStopsTheMapping() {
        fun body(dob: String) = BodyNetwork("b", Date(0), dob, "f", 170.0, null, null, emptyList(), null, null, null, null, null, "body", null)
        // A bare date is midnight UTC: 1970-01-02 maps to 86,400,000 ms after the epoch.
        assertEquals(Date(86_400_000L), BodyMapper.toBody(body("1970-01-02")).dateOfBirth)
        // A full timestamp keeps its time: 01:00Z maps to 3,600,000 ms.
        assertEquals(Date(3_600_000L), BodyMapper.toBody(body("1970-01-01T01:00:00Z")).dateOfBirth)
        try {
            // A day-first dotted date must throw; the AssertionError after it fails the test if
            // mapping returns.
            BodyMapper.toBody(body("02.01.1970"))
            throw AssertionError("expected IllegalStateException")
        } catch (e: IllegalStateException) {
            assertEquals("incorrect date of birth", e.message)
        }
    }

    @Test
    fun workoutUploadIsAManualWorkoutAndSendsNoEmptySegmentList() {
        // Workout built from start 1,000 ms, end 61,000 ms and type run, with no segments.
        val plain = MoveMapper.workoutToMoveToUploadNetwork(Workout("w1", 1_000, 61_000L, "run"), "TestApp")
        assertEquals("workout", plain.type)
        assertEquals("manual", plain.acquisition)
        // The end time becomes a Date of the same 61,000 ms.
        assertEquals(Date(61_000), plain.endTime)
        // No segments gives null, not an empty list.
        assertNull(plain.segments)

        val split = MoveMapper.workoutToMoveToUploadNetwork(
            Workout("w1", 1_000, null, "run", segments = listOf(Segment(Date(1_000), Date(2_000)))), "TestApp"
        )
        // With segments and no end, endTime stays null and the segment keeps its own 2,000 ms end.
        assertNull(split.endTime)
        assertEquals(Date(2_000), split.segments!!.single().endTime)
    }
}
