/*
 * Runs the app's own network clients against a local API server started by the Backend rule, with
 * the seed account signed in before each test. Each test calls a client as the app does and checks
 * what comes back or what is stored: the user lookup, paged health scores, a posted blood
 * pressure, a refused password, a new registration and a token refresh. The rule starts a fresh
 * server before each test and stops it afterwards, so a write in one test is not seen by the next.
 */
package app.network.client

import app.catalog.repository.UserNetworkDataSource
import com.ralnoto.tracker.legacy.auth.AccountTokenManager
import com.ralnoto.tracker.legacy.holders.RegistrationData
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest
import com.ralnoto.tracker.legacy.network.service.ApiService
import com.ralnoto.tracker.legacy.network.service.TokenService
import com.ralnoto.tracker.legacy.network.service.UserRegistration
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils
import com.ralnoto.tracker.shared.network.features.healthscore.HealthScoreRepositoryImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.ZoneOffset

/** The app's own client code against the API stand-in (stubs/backend) with its seed. */
@RunWith(RobolectricTestRunner::class)
class BackendTest {

    /**
     * signIn = true: before each test the rule gets a token for its EMAIL and PASSWORD and saves
     * the login, so the clients send that user's token.
     */
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theSignedInUserIsReadThroughTheRootsUserLink() {
        assertEquals("1", UserNetworkDataSource().getUser().blockingGet().id)
    }

    @Test
    fun aDateRangeOfHealthScoresIsReadPageByPage() {
        // With at most one item per page, the two seeded scores arrive on two pages, so the
        // repository has to follow the next link to return both.
        backend.server.maxPageSize(1)

        // the seed's two scores, of the two days before today
        val today = LocalDate.now(ZoneOffset.UTC)
        val scores = HealthScoreRepositoryImpl()
            .getHealthScoresForDateRange("users/1/healthscores", today.minusDays(15).toString(), today.toString()).blockingGet()

        assertEquals(listOf(652.0, 640.0), scores.map { it.score })
    }

    @Test
    fun aPostedBloodPressureIsReadBackFromTheUsersCollection() {
        ApiService.getInstance().addBloodPressure(BloodpressureEntryRequest().apply {
            time = "2026-12-16T08:00:00Z"; systolic = 128.0; diastolic = 84.0
        }).blockingFirst()

        // An empty query map; single() fails unless the user's collection holds exactly the one
        // entry posted above.
        val read = ApiService.getInstance().getBloodPressures(HashMap()).blockingFirst().data.single()

        assertEquals(128.0, read.systolic!!, 0.0)
    }

    @Test
    fun aWrongPasswordIsRefusedAsAnInvalidGrant() {
        // await() waits until the call ends; errors().single() requires exactly one error.
        val error = TokenService().getPasswordToken(Backend.EMAIL, "wrong").test().await().errors().single()

        assertTrue(ApiErrorUtils.matchesErrorCode(error, ApiErrorUtils.ApiErrorCode.INVALID_GRANT))
    }

    @Test
    fun aRegisteredAccountSignsInWithItsPassword() {
        UserRegistration.register(RegistrationData().apply {
            setEmail("bob@example.com"); setPassword("pw-bob-1"); setNickname("bob")
        }).blockingFirst()

        // The account registered just above must get an access token with its own password
        // straight away.
        assertNotNull(TokenService().getPasswordToken("bob@example.com", "pw-bob-1").blockingFirst().accessToken)
    }

    @Test
    fun aRenewedTokenIsStoredAndServesTheNextCall() {
        val before = AccountTokenManager.getAccessToken()

        // refreshLogin must produce a different token and store it, and the user lookup that
        // follows must succeed with the stored one.
        val renewed = AccountTokenManager.refreshLogin().blockingGet().getAccessToken()

        assertNotEquals(before, renewed)
        assertEquals(renewed, AccountTokenManager.getAccessToken())
        assertEquals("1", UserNetworkDataSource().getUser().blockingGet().id)
    }
}
