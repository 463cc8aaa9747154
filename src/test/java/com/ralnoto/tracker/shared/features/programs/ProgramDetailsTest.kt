package com.ralnoto.tracker.shared.features.programs

import android.widget.TextView
import app.network.client.Backend
import app.network.client.awaitMain
import com.mitefen.R
import com.ralnoto.tracker.legacy.model.db.ActiveAndroidDatabase
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ProgramDetailsTest {

    @get:Rule val database = ActiveAndroidDatabase()
    @get:Rule val backend = Backend(signIn = true)

    @Test
    fun theEventProgramsDetailsListItsHeaderFromTheHeldProgram() {
        val intent = ProgramDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), "p3")
        val details = Robolectric.buildActivity(ProgramDetailsActivity::class.java, intent).setup().visible().get()
        awaitMain { details.findViewById<TextView>(R.id.program_title)?.text?.toString() == "Winter walk" }
    }
}
