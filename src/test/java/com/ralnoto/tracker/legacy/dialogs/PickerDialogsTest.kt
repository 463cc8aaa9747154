package com.ralnoto.tracker.legacy.dialogs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.mitefen.R
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity
import com.ralnoto.tracker.legacy.holders.RegistrationData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from

@RunWith(RobolectricTestRunner::class)
class PickerDialogsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Turns the dialog's picker as a user's swipe does (the change listener hears it). */
    private fun DialogFragment.pick(pickerId: Int, value: Int) {
        val picker = dialog!!.findViewById<NumberPicker>(pickerId)
        ReflectionHelpers.callInstanceMethod<Any>(picker, "setValueInternal",
            from(Int::class.javaPrimitiveType, value), from(Boolean::class.javaPrimitiveType, true))
    }

    private fun DialogFragment.press(button: Int) {
        dialog!!.findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun genderPickedInTheDialogFillsTheMissingField() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MissingUserDataActivity::class.java)
            .putExtra("REGISTRATION_DATA_KEY", RegistrationData())
        val activity = Robolectric.buildActivity(MissingUserDataActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.missingFieldsRv)
        val label = activity.getString(R.string.genderAtBirth)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle()
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.missingUserLabelTv).text == label }
        row.findViewById<View>(R.id.missingUserInputEt).performClick()
        idle()

        val dialog = activity.supportFragmentManager.findFragmentByTag("GenderDialog") as GenderDialog
        dialog.pick(R.id.genderPicker, 1)
        dialog.press(android.R.id.button3)

        assertEquals("Female", row.findViewById<TextView>(R.id.missingUserInputEt).text.toString())
    }
}
