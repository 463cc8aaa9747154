package app.network.client

import app.catalog.repository.UserNetworkDataSource
import com.ralnoto.tracker.legacy.network.service.TokenService
import com.ralnoto.tracker.legacy.utils.ApiErrorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theSignedInUserIsReadThroughTheRootsUserLink() {
        val user = UserNetworkDataSource().getUser().blockingGet()

        assertEquals("1", user.id)
    }

    @Test
    fun aWrongPasswordIsRefusedAsAnInvalidGrant() {
        val error = TokenService().getPasswordToken(Backend.EMAIL, "wrong").test().await().errors().single()

        assertTrue(ApiErrorUtils.matchesErrorCode(error, ApiErrorUtils.ApiErrorCode.INVALID_GRANT))
    }
}
