package com.ralnoto.tracker.legacy.auth

import android.Manifest
import android.accounts.AccountManager
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class AuthenticatorServiceTest {

    @get:Rule val account = AppAccount()

    private val app = RuntimeEnvironment.getApplication()

    private var result: Bundle? = null
    private val response = object : IAccountAuthenticatorResponse.Stub() {
        override fun onResult(value: Bundle) { result = value }
        override fun onRequestContinued() {}
        override fun onError(errorCode: Int, errorMessage: String?) {}
    }

    /** The account framework's way in: the manifest's authenticator service for the app's account type, bound. */
    private fun authenticator(): IAccountAuthenticator {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        val info = app.packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA).single().serviceInfo
        val xml = info.loadXmlMetaData(app.packageManager, AccountManager.AUTHENTICATOR_META_DATA_NAME)
        while (xml.next() != XmlPullParser.START_TAG) continue
        assertEquals(AuthHelper.ACCOUNT_TYPE, xml.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType"))

        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(info.name) as Class<Service>, intent).create().get()
        return IAccountAuthenticator.Stub.asInterface(service.onBind(intent))
    }

    private fun askAuthenticator(tokenType: String): Bundle {
        authenticator().getAuthToken(response, AuthHelper.findAccount(AccountManager.get(app)), tokenType, Bundle())
        return result!!
    }

    private fun signIn() = AuthHelper.saveLogin("ann@example.com", "secret", object : TokenInfo {
        override fun getRefreshToken(): String? = "r1"
        override fun getAccessToken(): String? = "a1"
        override fun getExpiresIn(): Long? = 3600L
    })

    @Test
    fun theManifestsAuthenticatorHandsOutTheSavedAccessTokenOnly() {
        signIn()

        assertEquals("a1", askAuthenticator("ACCESS_TOKEN").getString(AccountManager.KEY_AUTHTOKEN))
        assertEquals(AccountManager.ERROR_CODE_INVALID_RESPONSE, askAuthenticator("REFRESH_TOKEN").getInt(AccountManager.KEY_ERROR_CODE))
        assertEquals(AccountManager.ERROR_CODE_BAD_ARGUMENTS, askAuthenticator("ID_TOKEN").getInt(AccountManager.KEY_ERROR_CODE))
    }

    @Test
    fun theSignInScreenIsOfferedOnlyWhileTheAppHasNoAccount() {
        authenticator().addAccount(response, AuthHelper.ACCOUNT_TYPE, "ACCESS_TOKEN", null, Bundle())
        val signInScreen = result!!.getParcelable<Intent>(AccountManager.KEY_INTENT)!!
        assertEquals(AuthHelper.ACCOUNT_TYPE, signInScreen.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE))
        assertNotNull(signInScreen.component)

        result = null
        signIn()
        authenticator().addAccount(response, AuthHelper.ACCOUNT_TYPE, "ACCESS_TOKEN", null, Bundle())
        assertNull(result)
    }
}
