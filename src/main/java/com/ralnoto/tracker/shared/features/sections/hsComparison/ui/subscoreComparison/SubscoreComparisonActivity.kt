/*
 * Hosts the subscore comparison dialog in a transparent activity and finishes when that dialog is
 * dismissed. createIntent stores a Category in the intent; onResume reads it back and shows the
 * dialog fragment once, tagged with its class name. If the category cannot be read it logs and
 * finishes straight away. The fragment passes its dismissal to onDismiss here, which ends the
 * activity.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import app.theme.ThemeManager
import app.di.factory.AppComponent
import javax.inject.Inject

class SubscoreComparisonActivity: AppCompatActivity(), DialogInterface.OnDismissListener {

    companion object {
        fun createIntent(context: Context, subscoreCategory: Category): Intent {
            val intent = Intent(context, SubscoreComparisonActivity::class.java)
            intent.putExtra("SUBSCORE_CATEGORY_KEY", subscoreCategory)
            return intent
        }
    }

    @Inject
    lateinit var brandManager: ThemeManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.applicationContext as AppComponent).injector().injectSubscoreComparison(this)
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_subscore_comparison)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDismiss(di: DialogInterface) {
        finish()
    }

    override fun onResume() {
        super.onResume()

        val category = intent?.getSerializableExtra("SUBSCORE_CATEGORY_KEY") as? Category
        // The tag lookup stops a second dialog being shown on each resume. Passing false keeps the
        // dialog at its default window position instead of pinning it to the top.
        if (category != null && supportFragmentManager.findFragmentByTag(SubscoreComparisonDialogFragment::class.java.simpleName) == null) {
            SubscoreComparisonDialogFragment.createInstance(category, withSnackbarAnimation = false)
                .show(
                    supportFragmentManager,
                    SubscoreComparisonDialogFragment::class.java.simpleName
                )
        } else if (category == null) {
            ErrorReporter.logDebug("Failed to resolve category")
            this.finish()
        }
    }
}
