/*
 * Shows a dialog comparing a subscore, loaded by SubscoreComparisonViewModel from the category
 * string in the arguments. onCreateView inflates the layout, widens the side spacers on tablets
 * and fills the legend from models built with no comparison. onViewCreated then starts loading,
 * binds each result through bindContent, positions the dialog and tracks a screen event. An error
 * event waits one second, shows a snackbar in the host activity and dismisses the dialog, and
 * every dismissal is passed on to a host that implements OnDismissListener.
 */
package com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.ralnoto.tracker.legacy.common.text.MarkdownHelper
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.features.analytics.events.ScreenEvent
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.ErrorReporter
import com.mitefen.R
import com.ralnoto.tracker.shared.common.ui.CustomSnackbar
import com.ralnoto.tracker.shared.common.ui.TextTemplate
import com.ralnoto.tracker.shared.common.ui.isTablet
import app.ui.util.ConsumableValue
import app.core.shared.ui.common.dpToPxInt
import ui.error.ErrorMessageUiModel
import app.di.factory.AppComponent
import com.ralnoto.tracker.shared.features.comparison.ui.HsComparisonUiMapper
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.hsComparisonLegend.HsComparisonLegendView
import javax.inject.Inject

class SubscoreComparisonDialogFragment : DialogFragment() {

    /**
     * Width in pixels given to both side spacers on tablets.
     */
    private val cardWidth = dpToPxInt(14)

    /**
     * Distance in pixels from the top edge used by positionAtTop.
     */
    private val topOffset = dpToPxInt(60)

    companion object {
        // The flag is stored under the position key and read only in onViewCreated, where false
        // skips positionAtTop.
        fun createInstance(category: Category, withSnackbarAnimation: Boolean = true) = SubscoreComparisonDialogFragment().apply {
            val bundle = Bundle()
            bundle.putString("CATEGORY_BUNDLE_KEY", category.categoryString)
            bundle.putBoolean("POSITION_TOP_BUNDLE_KEY", withSnackbarAnimation)
            arguments = bundle
            setStyle(DialogFragment.STYLE_NO_TITLE, 0)
        }
    }

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Kept so that a second snackbar is not shown while the last one is still visible.
     */
    private var snackbar: CustomSnackbar? = null

    /**
     * Returns without showing anything if a snackbar is visible, if consume yields null or if the
     * host activity has no snackbarContainer; the container belongs to the activity layout, not to
     * this dialog.
     */
    private fun showFeedbackSnackbar(uiModel: ConsumableValue<ErrorMessageUiModel>) {
        if (snackbar?.isShown == true) return

        val model = uiModel.consume() ?: return

        val viewGroup = activity?.findViewById<ViewGroup>(R.id.snackbarContainer) ?: return
        snackbar = CustomSnackbar.createSnackbar(viewGroup, model.stringId, model.snackbarLength)?.apply {
            show()
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Does nothing when consume yields null. Otherwise it replaces the legend built in setupLegend
     * with the loaded legend models and reveals the icon, content group, legend and description.
     */
    private fun bindContent(view: View, uiModel: ConsumableValue<SubscoreComparisonUiModel>) {
        val subscoreComparisonUiModel = uiModel.consume() ?: return

        val hsComparisonLegendView: HsComparisonLegendView = view.findViewById(R.id.subscoreLegendView)

        val description: TextView = view.findViewById(R.id.subscoreDescriptionTv)

        val divider = view.findViewById<View>(R.id.subscoreDividerView)

        val categoryTitle = view.findViewById<TextView>(R.id.subscoreCategoryTitleTv)
        val todayScore = view.findViewById<TextView>(R.id.subscoreTodayScoreTv)

        val categoryIcon = view.findViewById<ImageView>(R.id.subscoreCategoryIv)
        val contentGroup = view.findViewById<View>(R.id.scoreContentGroup)

        // content
        hsComparisonLegendView.setup(subscoreComparisonUiModel.hsComparisonUiModel.legendUiModels)

        with(subscoreComparisonUiModel) {
            // Colour and title are resource ids; without a context the tint falls back to 0.
            currentSubscoreColor?.let {
                categoryTitle.backgroundTintList =
                    ColorStateList.valueOf(context?.getColor(it) ?: 0)
            }

            icon?.let { categoryIcon.setImageResource(it) }

            currentSubscoreTitle?.let { categoryTitle.text = getString(it) }

            MarkdownHelper.setMarkdownText(
                description,
                hsComparisonUiModel.description,
            )
            description.visibility = View.VISIBLE

            todayScore.text = hsComparisonUiModel.currentHealthScore.toString()


            categoryIcon.visibility = View.VISIBLE
            contentGroup.visibility = View.VISIBLE

            hsComparisonLegendView.visibility = View.VISIBLE

            // INVISIBLE hides the divider but keeps its space in the layout.
            divider.visibility = View.INVISIBLE
        }
    }

    /**
     * Waits 1_000 ms before showing feedback and dismissing, so the dialog stays on screen briefly
     * after an error.
     */
    private fun scheduleDismiss(view: View, uiModel: ConsumableValue<ErrorMessageUiModel>) {
        view.postDelayed(
            { showResultAndDismiss(uiModel) },
            1_000,
        )
    }

    /**
     * The snackbar is shown before dismiss because its container is found through activity.
     */
    private fun showResultAndDismiss(uiModel: ConsumableValue<ErrorMessageUiModel>) {
        showFeedbackSnackbar(uiModel)
        dismiss()
    }

    /**
     * Fills the legend before any result arrives by mapping with no comparison and learn-more
     * hidden; bindContent later calls setup again on the same legend view.
     */
    private fun setupLegend(view: View) {
        val uiModel = HsComparisonUiMapper.toUiModel(
            context = view.context,
            comparison = null,
            learnMoreVisible = false,
        )

        val hsComparisonLegendView: HsComparisonLegendView = view.findViewById(R.id.subscoreLegendView)

        hsComparisonLegendView.setup(uiModel.legendUiModels)
    }

    /**
     * Pins the window to the top centre and moves it down by topOffset; it needs the dialog's
     * window, so it runs from onViewCreated.
     */
    private fun positionAtTop() {
        dialog?.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

        val param = dialog?.window?.attributes

        param?.y = topOffset

        dialog?.window?.attributes = param
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // An injection failure is logged rather than thrown, which leaves analytics uninitialised,
        // so the trackScreenEvent call in onViewCreated would then throw.
        try {
            (context.applicationContext as AppComponent).injector().injectSubscoreComparisonFragment(this)
        } catch (throwable: Throwable) {
            ErrorReporter.logException(throwable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.dialog_subscore_comparison, container)

        // On tablets both spacers take cardWidth, set on their inflated layoutParams before the
        // first measure.
        if (view.isTablet()) {
            view.findViewById<View>(R.id.startSpaceView).apply {
                layoutParams.width = cardWidth
            }
            view.findViewById<View>(R.id.endSpaceView).apply {
                layoutParams.width = cardWidth
            }
        }

        setupLegend(view)

        return view
    }

    /**
     * Passing the dismissal to an activity that implements OnDismissListener lets
     * SubscoreComparisonActivity finish; any other host gets only the default dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val activity = activity
        when (activity) {
            is DialogInterface.OnDismissListener -> {
                activity.onDismiss(dialog)
            }
        }
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        view.findViewById<View>(R.id.subscoreCloseBtn).setOnClickListener(::onCloseClicked)

        // Null when the arguments or key are missing; it goes to loadSubscore unchanged, and the
        // analytics title uses an empty string instead.
        val category = arguments?.getString("CATEGORY_BUNDLE_KEY")

        // The view model is scoped to this fragment, and loadSubscore runs on every onViewCreated
        // call.
        val viewModel = ViewModelProvider(this).get(SubscoreComparisonViewModel::class.java)

        viewModel.loadSubscore(category)

        viewModel.resultLiveData.observe(this) {
            bindContent(view, it)
        }
        // Each error event starts the delayed snackbar and dismissal.
        viewModel.errorHandler.errorEvents.observe(this) {
            scheduleDismiss(view, it)
        }

        // != false holds when arguments are absent as well as when the flag is true; only an
        // explicit false skips positioning.
        if (arguments?.getBoolean("POSITION_TOP_BUNDLE_KEY") != false) {
            positionAtTop()
        }

        val trackingState = TrackingState()
        activity?.let { activity ->
            trackingState.setRootActivity(activity::class.java)
        }
        // The subscore_category_name token is replaced with the category string, or with an empty
        // string when it is null.
        trackingState.screenTitle = TextTemplate.replaceTokens(
            getString(R.string.subscore_dialog_analytics_title),
            "subscore_category_name" to (category ?: ""),
        )
        analytics.trackScreenEvent(ScreenEvent.WOL_SUBSCORE_EXPLANATION_DIALOG, trackingState)
    }
}
