/*
 * Drives the app's picker, entry and terms dialogs as a user would under Robolectric. Pickers are
 * turned through NumberPicker's notifying internal setter, buttons are clicked, and the main
 * looper is drained after each step so fragment transactions and posted handlers finish. Picker
 * results come back to a Host fragment set as the dialog's target and are recorded from
 * onActivityResult; the entry and terms dialogs report through callbacks given when they are
 * created. Other tests fill a missing-field row from the gender dialog, recreate the activity
 * while a dialog is open, and check that the terms dialog appears only once per fragment manager.
 */
package com.ralnoto.tracker.legacy.dialogs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity
import com.ralnoto.tracker.legacy.common.Language
import com.ralnoto.tracker.legacy.holders.RegistrationData
import com.ralnoto.tracker.legacy.terms.TermsOfUseDialogLauncher
import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.resources.TrackerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.parceler.Parcels
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class PickerDialogsTest {

    /**
     * Runs everything queued on the main looper; commits from show() and the handlers of clicked
     * buttons only take effect then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Turns the dialog's picker as a user's swipe does (the change listener hears it). */
    private fun DialogFragment.pick(pickerId: Int, value: Int) {
        val picker = dialog!!.findViewById<NumberPicker>(pickerId)
        // The public setValue does not notify listeners, so the private setValueInternal is called
        // with notify true, which makes the picker's change listener run.
        ReflectionHelpers.callInstanceMethod<Any>(picker, "setValueInternal",
            from(Int::class.javaPrimitiveType, value), from(Boolean::class.javaPrimitiveType, true))
    }

    private fun DialogFragment.press(button: Int) {
        // Drains the looper after the click, so a dismissal or result posted by the click has
        // happened before the caller checks.
        dialog!!.findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun genderPickedInTheDialogFillsTheMissingField() {
        // The screen builds its list of missing fields from the RegistrationData under this key;
        // an empty one leaves the gender row in the list.
        val intent = Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity::class.java)
            .putExtra("REGISTRATION_DATA_KEY", RegistrationData())
        val activity = Robolectric.buildActivity(MissingUserDataActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.missingFieldsRv)
        val label = activity.getString(R.string.genderAtBirth)
        // Scrolls to the last row, so the rows near the end are laid out and attached, since only
        // attached children are searched below.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        // Takes the attached row whose label is the localised gender label; first throws if no
        // such row is attached.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.missingUserLabelTv).text == label }
        row.findViewById<View>(R.id.missingUserInputEt).performClick()
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("GenderDialog") as GenderDialog
        // Index 1 of the gender picker must give "Female", as asserted below.
        dialog.pick(R.id.genderPicker, 1)
        // android.R.id.button3 is the dialog's neutral button, which confirms the choice and
        // writes it into the row.
        dialog.press(android.R.id.button3)

        assertEquals("Female", row.findViewById<TextView>(R.id.missingUserInputEt).text.toString())
    }

    /**
     * Target fragment that records what a picker dialog returns.
     */
    class Host : Fragment() {
        var result: List<Int>? = null
        var data: Intent? = null
        @Deprecated("") override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            this.data = data
            // Records the request code, the result code and the two parts of the value; -9 is the
            // default for an absent extra, so a missing part shows up as -9, while null data
            // throws.
            result = listOf(requestCode, resultCode,
                data!!.getIntExtra("bundle_key_current_first_part", -9), data.getIntExtra("bundle_key_current_second_part", -9))
        }
    }

    /**
     * Lazy, so the activity is built only when a test first uses host, and every later use in that
     * test gets the same fragment.
     */
    private val host by lazy {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its parentFragmentManager can be used right
        // away.
        Host().also { activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow() }
    }

    private fun DialogFragment.showOver(host: Fragment): DialogFragment {
        // Request code 2 is the first value Host records.
        setTargetFragment(host, 2)
        // The dialog is shown on the host's own manager, since a target fragment has to belong to
        // the same FragmentManager.
        show(host.parentFragmentManager, "picker")
        idle()
        return this
    }

    /** Switches the height dialog to feet and inches and reads its two pickers. */
    private fun DialogFragment.shownInFeet(): List<Int> {
        // Unit row 1 shows feet and inches; the reads below take feet from the first picker and
        // inches from the second.
        pick(R.id.unitPicker, 1)
        return listOf(R.id.firstValuePicker, R.id.secondValuePicker).map { dialog!!.findViewById<NumberPicker>(it).value }
    }

    @Test
    fun heightShownInFeetAfterAUnitSwitchIsReturnedInTheSettingsUnit() {
        // The settings are set to metric, so the returned value must be metric even though feet
        // were shown last.
        TrackerApplication.getInstance().settings.setUnitSystem(AppPreferences.UnitSystem.METRIC)
        // The height 1 m 75 is passed as the parts 1 and 75.
        val dialog = HeightPickerDialog.newInstance(2, 1, 75, false).showOver(host)

        val shown = dialog.shownInFeet()
        dialog.press(android.R.id.button3)

        // 175 cm is about 68.9 in, shown as 69 in, which is 5 ft 9 in, so the inches are rounded
        // rather than cut off.
        assertEquals(listOf(5, 9), shown)
        // The confirmed result is still 1 and 75, so switching to feet changes only what the
        // dialog shows.
        assertEquals(listOf(2, Activity.RESULT_OK, 1, 75), host.result)
        // Just below a whole foot the height keeps its feet: 1 m 81 shows 5'11", not 6'0".
        assertEquals(listOf(5, 11), HeightPickerDialog.newInstance(2, 1, 81, false).showOver(host).shownInFeet())
    }

    @Test
    fun entryDialogKeepsEmptyOrRepeatedTextAndHandsOnANewOne() {
        val submitted = mutableListOf<String>()
        // The dialog is created with one existing entry, "Team A", and a callback that collects
        // each accepted text.
        val dialog = TextEntryDialog.create(host.requireContext(), listOf("Team A"), TextEntryDialog.EntryMode.ADD, -1) { _, _, text -> submitted += text }
        dialog.show(host.parentFragmentManager, "entry")
        idle()
        val input = dialog.dialog!!.findViewById<EditText>(R.id.entryInput)

        // The first press has an empty field; nothing may be submitted and the dialog stays open.
        dialog.press(android.R.id.button3)
        input.setText("Team A")
        // Text equal to an existing entry is refused the same way.
        dialog.press(android.R.id.button3)
        // The same instance is still under its tag, so neither refused press dismissed it.
        assertSame(dialog, host.parentFragmentManager.findFragmentByTag("entry"))

        input.setText("Team B")
        dialog.press(android.R.id.button3)
        // Only the new text reaches the callback, and only once.
        assertEquals(listOf("Team B"), submitted)
        // Accepting a new entry dismisses the dialog.
        assertNull(host.parentFragmentManager.findFragmentByTag("entry"))
    }

    /** Shows the dialog that make builds on a screen, turns the screen, and returns the dialog shown again. */
    private fun shownAgainAfterRotating(make: (FragmentActivity) -> DialogFragment): android.app.Dialog {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        make(controller.get()).show(controller.get().supportFragmentManager, "shown")
        idle()

        // recreate destroys the activity and rebuilds it from saved state, as a rotation does; the
        // create call is not repeated, so the dialog must rebuild its text from its saved
        // arguments or state.
        controller.recreate()
        idle()

        // controller.get() now returns the recreated activity, so the lookup searches the new
        // fragment manager.
        return (controller.get().supportFragmentManager.findFragmentByTag("shown") as DialogFragment).dialog!!
    }

    @Test
    fun entryDialogOpenWhileTheScreenRotatesComesBackWithItsText() {
        // In EDIT mode with 0 the input must come back with "Team A", the list's first entry.
        val dialog = shownAgainAfterRotating { TextEntryDialog.create(it, listOf("Team A"), TextEntryDialog.EntryMode.EDIT, 0, null) }
        assertEquals("Team A", dialog.findViewById<EditText>(R.id.entryInput).text.toString())
    }

    @Test
    fun messageDialogOpenWhileTheScreenRotatesComesBackWithItsText() {
        val dialog = shownAgainAfterRotating { MessageDialog.newSingleButtonInstance("Saved", "Your entry was saved", android.R.string.ok) }
        assertEquals("Your entry was saved", dialog.findViewById<TextView>(R.id.messageText).text.toString())
    }

    @Test
    fun termsAreAcceptedOnlyWithTheSwitchOnAndTheDialogShowsOnce() {
        // Counts the callbacks: the first adds 1, the second adds 100, so the final value shows
        // which callbacks ran.
        var accepted = 0
        val manager = host.parentFragmentManager
        TermsOfUseDialogLauncher.create().show(manager) { accepted++ }
        idle()
        // A second launch on the same manager while the first dialog is still shown.
        TermsOfUseDialogLauncher.create().show(manager) { accepted += 100 }
        idle()
        val root = (manager.findFragmentByTag(TermsOfUseDialogLauncher.getDialogTag()) as DialogFragment).requireView()

        root.findViewById<View>(R.id.continueButton).performClick()
        // With the switch off, pressing continue must not accept.
        assertEquals(0, accepted)
        root.findViewById<SwitchCompat>(R.id.agreeSwitch).isChecked = true
        root.findViewById<View>(R.id.continueButton).performClick()

        // 1 rather than 101: only the first callback ran, so the second show did not attach its
        // callback to the dialog on screen.
        assertEquals(1, accepted)
        // Exactly one terms dialog is in the manager, so the second show added none.
        assertEquals(1, manager.fragments.count { it is TermsAgreementDialog })
    }

    @Test
    fun languagePickerReturnsTheConfiguredLanguageItShows() {
        val dialog = LanguageDialog.newInstance(null).showOver(host)
        // Read before confirming, so the test compares the language that was shown with the one
        // that is returned.
        val shown = dialog.dialog!!.findViewById<NumberPicker>(R.id.valuePicker)

        dialog.press(android.R.id.button3)

        // The language comes back wrapped with Parceler, and unwrap restores the Language object.
        val language = Parcels.unwrap<Language>(host.data!!.getParcelableExtra("bundle_key_current_language"))
        assertEquals(host.getString(R.string.language_english), shown.displayedValues[shown.value])
        // The returned language must be code "en" with the same localised name as the row shown.
        assertEquals("en" to host.getString(R.string.language_english), language.languageCode to language.getLocalizedName(host.requireContext()))
    }
}
