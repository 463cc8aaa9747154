package com.ralnoto.tracker.legacy.features.authorization

import android.accounts.AccountManager
import com.ralnoto.tracker.legacy.auth.AppAccount
import com.ralnoto.tracker.legacy.auth.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthHelperTest {

    @get:Rule val account = AppAccount()

    private val app = RuntimeEnvironment.getApplication()
    private val accountManager = AccountManager.get(app)

    private fun token(access: String) = object : TokenInfo {
        override fun getRefreshToken(): String? = "refresh"
        override fun getAccessToken(): String? = access
        override fun getExpiresIn(): Long? = 3600L
    }

    @Test
    fun savedLoginIsTheAccountAndSignOutRemovesIt() {
        assertFalse(AuthHelper.isLoggedIn())

        AuthHelper.saveLogin("a@example.com", "secret", token("access-1"))

        val account = AuthHelper.findAccount(accountManager)!!
        assertEquals("a@example.com", account.name)
        assertEquals("access-1", accountManager.peekAuthToken(account, "ACCESS_TOKEN"))
        assertTrue(AuthHelper.isLoggedIn())

        AuthHelper.performSignOut(app, null, false, false)

        assertNull(AuthHelper.findAccount(accountManager))
        assertFalse(AuthHelper.isLoggedIn())
    }

    @Test
    fun aLoginUnderAnotherEmailReplacesTheAccount() {
        AuthHelper.saveLogin("a@example.com", "secret", token("access-1"))
        AuthHelper.saveLogin("b@example.com", "secret", token("access-2"))

        assertEquals(1, accountManager.getAccountsByType(AuthHelper.ACCOUNT_TYPE).size)
        assertEquals("b@example.com", AuthHelper.findAccount(accountManager)!!.name)
    }
}
