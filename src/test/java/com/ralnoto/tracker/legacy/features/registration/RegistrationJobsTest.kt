/*
 * Robolectric tests of registration and the flows next to it, run against the backend rule. They
 * cover the multi-page new-registration screen, its weight picker, phone verification by SMS code,
 * the missing-city screen reached from login and the place page built directly as a fragment.
 * Private extensions on FragmentActivity tap views and advance the main looper 100 ms, type text,
 * accept picker dialogs by tag and pick a calling code from the popup list. Results are checked on
 * screen and in what held reads back from the backend as JSON. The first five tests register
 * ActiveAndroid's content provider first; the two place-page tests do not.
 */
package com.ralnoto.tracker.legacy.features.registration

import android.accounts.AccountManager
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inspector.WindowInspector
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.network.client.Backend
import app.network.client.awaitMain
import app.network.client.held
import com.activeandroid.content.ContentProvider
import com.mitefen.R
import com.ralnoto.tracker.legacy.StringIds
import com.ralnoto.tracker.legacy.activities.LoginActivity
import com.ralnoto.tracker.legacy.features.authorization.AuthHelper
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity
import com.ralnoto.tracker.legacy.holders.RegistrationData
import com.ralnoto.tracker.legacy.vendor.registration.PhoneVerificationActivity
import com.ralnoto.tracker.legacy.vendor.registration.RegistrationLocationFragment
import com.ralnoto.tracker.shared.features.me.ui.MeSectionsActivity
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegistrationJobsTest {

    /**
     * Not signed in: the SMS test signs in for itself, and the default-code test relies on nobody
     * being signed in.
     */
    @get:Rule
    val backend = Backend()

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advancing the looper 100 ms after the click lets posted and shortly delayed work, such as a
     * page change or a dialog appearing, finish before the next step.
     */
    private fun FragmentActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Sets the text without idling; later taps do the idling.
     */
    private fun FragmentActivity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /** Accepts the picker dialog a field opened with its preset value. */
    private fun FragmentActivity.acceptPicker(tag: String) =
        (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!.findViewById<View>(android.R.id.button3).performClick()

    /** Picks the row of the phone code list (the popup the country code button opens) that shows code. */
    private fun FragmentActivity.pickCountryCode(code: String) {
        tap(R.id.countryCodeButton)
        // The popup is its own window, taken to be the last one WindowInspector lists; only rows
        // already laid out are searched, and first throws NoSuchElementException if the code is
        // not among them.
        val list = WindowInspector.getGlobalWindowViews().last().findViewById<RecyclerView>(R.id.countryCodeList)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.ed).text == code }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Fills the first page (name, its switch and button, country and city) and goes on. */
    private fun FragmentActivity.fillTheNamePage() {
        type(R.id.r7, "Bea")
        type(R.id.X9, "Keller")
        tap(R.id.Bi)
        tap(R.id.jc)
        // The country goes in by its English name; the backend later holds it as CH.
        type(R.id.country_input, "Switzerland")
        type(R.id.city_input, "Bern")
        tap(R.id.next_button)
    }

    /**
     * The five pages through to page four's submit: a malformed e-mail shows its error; the right
     * one creates the account with the entered name, place and phone, uploads the entered body and
     * weight and signs in to the Me screen.
     */
    @Test
    fun thePagesCreateTheAccountAndSignIn() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        val activity = Robolectric.buildActivity(NewRegistrationActivity::class.java).setup().get()
        activity.fillTheNamePage()
        // The date picker is a platform dialog, not a fragment, so it is taken from ShadowDialog;
        // accepting its preset gives the 1970-01-01 the backend later holds.
        activity.tap(R.id.birthDateField)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Height and weight are accepted at their presets, later held as 1.8 and 70.0.
        activity.tap(R.id.heightField)
        activity.acceptPicker("HeightPickerDialog")
        activity.tap(R.id.weightField)
        activity.acceptPicker("DecimalPickerDialog")
        activity.tap(R.id.sexFemale)
        activity.tap(R.id.nextButton)
        activity.type(R.id.emailInput, "bea.keller")
        activity.type(R.id.passwordInput, "Meadow-2026")
        activity.type(R.id.confirmPasswordInput, "Meadow-2026")
        // The number is typed without its calling code; the backend keeps the two apart as
        // countryCallingCode and phoneNumber.
        activity.type(R.id.phoneInput, "791234567")
        activity.pickCountryCode("+41")
        activity.tap(R.id.submitButton)
        assertEquals(activity.getString(StringIds.invalidEmailError), activity.findViewById<TextView>(R.id.emailError).text.toString())

        // Only the e-mail changes; the other fields keep their values for the second submit.
        activity.type(R.id.emailInput, "bea@example.com")
        activity.tap(R.id.submitButton)
        var next: Intent? = null
        // The lambda stores the intent in next, so the intent it found is still there after the
        // wait.
        awaitMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MeSectionsActivity::class.java.name, next?.component?.className)
        assertEquals("bea@example.com", AuthHelper.findAccount(AccountManager.get(app))?.name)
        // The new user is found by e-mail in the backend's list, and its id then addresses the
        // body and weight collections.
        val user = backend.held("/users").getAsJsonArray("data").map { it.asJsonObject }.first { it["email"]?.asString == "bea@example.com" }
        assertEquals(listOf("Bea", "Keller", "CH", "Bern", "+41", "791234567"), listOf(user["name"].asJsonObject["first"], user["name"].asJsonObject["last"],
            user["custom"].asJsonObject["countryCode"], user["custom"].asJsonObject["city"], user["countryCallingCode"], user["phoneNumber"]).map { it.asString })
        val body = backend.held("/users/${user["id"]}/bodies").getAsJsonArray("data")[0].asJsonObject
        val weight = backend.held("/users/${user["id"]}/weights").getAsJsonArray("data")[0].asJsonObject
        assertEquals(listOf("1970-01-01", "female"), listOf(body["dateOfBirth"], body["sex"]).map { it.asString })
        assertEquals(listOf(1.8, 70.0), listOf(body["height"], weight["mass"]).map { it.asDouble })
    }

    /** A weight picked with a tenth opens the picker again at that tenth, so confirming it keeps the weight. */
    @Test
    fun theWeightPickerReopensAtThePickedTenth() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        val activity = Robolectric.buildActivity(NewRegistrationActivity::class.java).setup().get()
        activity.fillTheNamePage()
        // Setting secondValuePicker to 5 puts .5 on the preset whole value, giving 70.5.
        activity.tap(R.id.weightField)
        (activity.supportFragmentManager.findFragmentByTag("DecimalPickerDialog") as DialogFragment).dialog!!
            .findViewById<NumberPicker>(R.id.secondValuePicker).value = 5
        activity.acceptPicker("DecimalPickerDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val picked = activity.findViewById<TextView>(R.id.weightField).text.toString()
        // Only the part after the last space is compared, so any text before the number does not
        // matter.
        assertEquals("70.5", picked.substringAfterLast(" "))

        // If the picker reopened at .0, accepting would give 70.0 and the check below would fail.
        activity.tap(R.id.weightField)
        activity.acceptPicker("DecimalPickerDialog")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(picked, activity.findViewById<TextView>(R.id.weightField).text.toString())
    }

    /**
     * The phone page sends the number, the replacement texts a code: a wrong code shows its error,
     * the texted one confirms the number and the screen closes.
     */
    @Test
    fun aWrongSmsCodeShowsItsErrorTheSentOneConfirmsThePhone() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        // Stores the account before the screen starts, so its profile request succeeds.
        backend.signIn(Backend.EMAIL, Backend.PASSWORD)
        val activity = Robolectric.buildActivity(PhoneVerificationActivity::class.java).setup().get()
        // pickCountryCode needs the button's listener in place, so the test waits for it.
        awaitMain { activity.findViewById<TextView>(R.id.countryCodeButton).hasOnClickListeners() }
        activity.type(R.id.mobileNumberInput, "791234567")
        activity.pickCountryCode("+41")
        activity.tap(R.id.sendCodeButton)
        // Polls until reading the sms collection stops failing, that is until a text has been
        // recorded.
        awaitMain { runCatching { backend.held("/users/1/sms") }.isSuccess }
        val sent = backend.held("/users/1/sms").getAsJsonArray("data")[0].asJsonObject
        // The number joins the picked code and the typed digits, +41 and 791234567.
        assertEquals("+41791234567", sent["to"].asString)
        val digits = listOf(R.id.codeDigit0, R.id.codeDigit1, R.id.codeDigit2, R.id.codeDigit3, R.id.codeDigit4, R.id.codeDigit5)
        // Any six digits unlike the sent code will do: 222222 when the sent code is 111111, else
        // 111111.
        val wrong = if (sent["code"].asString == "111111") "222222" else "111111"

        // Character i of the code goes into codeDigit i.
        digits.forEachIndexed { i, id -> activity.type(id, wrong[i].toString()) }
        activity.tap(R.id.submitButton)
        val error = activity.findViewById<TextView>(R.id.codeError)
        awaitMain { error.text.isNotEmpty() }
        assertEquals(activity.getString(StringIds.invalidVerificationCode), error.text.toString())
        // The screen stays open after a rejected code.
        assertFalse(activity.isFinishing)

        digits.forEachIndexed { i, id -> activity.type(id, sent["code"].asString[i].toString()) }
        activity.tap(R.id.submitButton)
        awaitMain { activity.isFinishing }
        // The safe call gives null if the flag is absent, which also fails the comparison.
        assertEquals(true, backend.held("/users/1")["phoneNumberConfirmed"]?.asBoolean)
    }

    /** The profile's request failing (here: no one signed in), the phone code list still opens with the default code. */
    @Test
    fun withoutTheProfileThePhoneCodeListStillOpensWithTheDefaultCode() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        val activity = Robolectric.buildActivity(PhoneVerificationActivity::class.java).setup().get()
        awaitMain { activity.findViewById<TextView>(R.id.countryCodeButton).hasOnClickListeners() }
        assertEquals("+852", activity.findViewById<TextView>(R.id.countryCodeButton).text.toString())
        // Picking still works after the failed profile request.
        activity.pickCountryCode("+41")
        assertEquals("+41", activity.findViewById<TextView>(R.id.countryCodeButton).text.toString())
    }

    /**
     * Signing in with a profile that lacks its city opens the screen that asks for it: a blank
     * city keeps save disabled, the entered one reaches the replacement and the Me screen opens.
     */
    @Test
    fun aSignInWhoseProfileLacksTheCityAsksForIt() {
        Robolectric.setupContentProvider(ContentProvider::class.java, "com.mitefen")
        val http = OkHttpClient()
        // The test gets its own token with an OAuth2 password grant and cuts access_token out of
        // the response text, apart from the app's sign-in.
        val token = http.newCall(Request.Builder().url(backend.url + "/oauth2/token")
            .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), "grant_type=password&username=${Backend.EMAIL}&password=${Backend.PASSWORD}")).build())
            .execute().body()!!.string().substringAfter("\"access_token\":\"").substringBefore('"')
        // PATCHing custom.city to null leaves user 1 without a city before the app signs in;
        // close() releases the response.
        http.newCall(Request.Builder().url(backend.url + "/users/1").header("Authorization", "Bearer $token")
            .patch(RequestBody.create(MediaType.get("application/json"), "{\"custom\": {\"city\": null}}")).build()).execute().close()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.email, Backend.EMAIL)
        login.type(R.id.password, Backend.PASSWORD)
        login.tap(R.id.terms_of_use_legal_query_switch)
        login.tap(R.id.login_button)
        var next: Intent? = null
        awaitMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(MissingUserDataActivity::class.java.name, next?.component?.className)

        // The missing-data screen is built from the intent that login started, so login's extras
        // decide which fields it asks for.
        val missing = Robolectric.buildActivity(MissingUserDataActivity::class.java, next).setup().get()
        val rows = missing.findViewById<RecyclerView>(R.id.missingFieldsRv)
        // Only the city is missing, so there is one row.
        assertEquals(1, rows.adapter!!.itemCount)
        val city = rows.getChildAt(0).findViewById<TextView>(R.id.missingUserInputEt)
        // A single space counts as blank, so save stays disabled for whitespace as well as for
        // empty text.
        city.text = " "
        assertFalse(missing.findViewById<View>(R.id.saveBtn).isEnabled)
        city.text = "Thun"
        missing.tap(R.id.saveBtn)
        // nextStartedActivity removes each intent it returns, so each poll looks at the next
        // started screen until the Me screen appears.
        awaitMain { shadowOf(app).nextStartedActivity?.component?.className == MeSectionsActivity::class.java.name }
        assertEquals("Thun", backend.held("/users/1")["custom"].asJsonObject["city"].asString)
    }

    /** The place page made with a country and a city already entered shows them and lets the user go on. */
    @Test
    fun thePlacePageOpensWithTheEnteredCountryAndCity() {
        val activity = Robolectric.buildActivity(NewRegistrationActivity::class.java).setup().get()
        val page = RegistrationLocationFragment.newInstance(RegistrationData().apply { setCountry("CH"); setCity("Bern") })
        // commitNow adds the page synchronously, so its view exists for the assertions.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // The data holds the code CH, which the page shows as Switzerland.
        assertEquals("Switzerland", page.requireView().findViewById<TextView>(R.id.country_input).text.toString())
        // With both country and city given, next starts enabled.
        assertEquals(true, page.requireView().findViewById<View>(R.id.next_button).isEnabled)
    }

    /** Choosing South Korea as the country shows its consents below the inputs. */
    @Test
    fun choosingSouthKoreaShowsItsConsents() {
        val activity = Robolectric.buildActivity(NewRegistrationActivity::class.java).setup().get()
        val page = RegistrationLocationFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // Setting the country's name directly, with no pick from a list, is enough to show the
        // consents.
        page.requireView().findViewById<TextView>(R.id.country_input).text = "South Korea"
        assertEquals(View.VISIBLE, page.requireView().findViewById<View>(R.id.korea_consents_layout).visibility)
    }
}
